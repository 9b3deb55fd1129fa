package cn.velvinor.disk;

import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.fileimport.FileInfo;
import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * Resets a failed download, so it can be imported again, and names the file in a toast.
 */
class DownloadFailureRunnable implements Runnable
{
  private final DownloadCallback callback;
  private final FileInfo info;

  DownloadFailureRunnable( final DownloadCallback callback, final FileInfo info )
  {
    this.callback = callback;
    this.info = info;
  }

  @Override
  public void run()
  {
    DiskFileUtils.updateDownloadState(ReadingJoyApp.appInstance, info.filePath, -1,
        callback.owner.diskName);
    ToastUtil.createFromText(info.fileName
        + ReadingJoyApp.appInstance.getString(R.string.str_disk_download_error), Toast.LENGTH_SHORT).show();
  }
}
