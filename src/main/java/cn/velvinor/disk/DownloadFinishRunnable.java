/*
 * Runs on the fragment's handler thread after the client call in DownloadTask returns. It marks
 * the file as no longer downloading and redraws the list. It shows an error toast when the result
 * carries a nonzero errorCode.
 */
package cn.velvinor.disk;

import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.fileimport.FileInfo;
import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class DownloadFinishRunnable implements Runnable
{
  final DownloadTask task;
  private final FileInfo    fileInfo;
  private final com.baidu.b.f     result;

  DownloadFinishRunnable( final DownloadTask downloadTask, final FileInfo info,
      final com.baidu.b.f result )
  {
    task = downloadTask;
    fileInfo = info;
    this.result = result;
  }

  @Override
  public void run()
  {
    // -1 is neither 0 nor 1, so downloadBaiduItem will start the file again if it is imported again.
    DiskFileUtils.updateDownloadState(ReadingJoyApp.appInstance,
        fileInfo.filePath, -1,
        task.owner.diskName); // 设置状态为下载完成
    if ( task.owner.fileAdapter != null )
    {
      task.owner.fileAdapter.notifyDataSetChanged();
    }
    // A null result gets no toast, and in the error case the adapter is notified a second time.
    if ( result != null && result.errorCode != 0 )
    {
      ToastUtil.createFromText(String.format(
          ReadingJoyApp.appInstance.getString(R.string.str_disk_download_error),
          fileInfo.fileName), Toast.LENGTH_SHORT).show();
      task.owner.fileAdapter.notifyDataSetChanged();
    }
  }
}
