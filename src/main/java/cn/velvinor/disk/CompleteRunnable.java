/*
 * Runs on the fragment's handler thread after a download callback reports completion. It adds the
 * file under the disk's download folder to the shelf, then shows the row at 100 %.
 */
package cn.velvinor.disk;

import cn.velvinor.app.AppConfig;
import cn.velvinor.fileimport.FileInfo;

class CompleteRunnable implements Runnable
{
  final DownloadCallback callback;
  private final FileInfo info;
  private final int      position;

  CompleteRunnable( final DownloadCallback downloadCallback, final FileInfo info,
      final int position )
  {
    callback = downloadCallback;
    this.info = info;
    this.position = position;
  }

  @Override
  public void run()
  {
    callback.owner.saveToBookshelf(AppConfig.downloadDir + callback.owner.diskName
        + "/" + info.fileName, info);
    callback.owner.setItemProgress(position, 100);
    // Checked entries are skipped by refreshHelpViews and by later Sina and Kuaipan imports.
    info.checked = true;
  }
}
