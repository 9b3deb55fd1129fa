/*
 * Applies one Baidu progress report on the fragment's handler thread. Intermediate reports set the
 * row's percentage. The report where current equals total saves the file to the shelf, shows 100 %
 * and marks the entry checked.
 */
package cn.velvinor.disk;

import cn.velvinor.fileimport.FileInfo;

class ProgressUpdateRunnable implements Runnable
{
  final DownloadProgressListener    listener;
  private final long current;
  private final long total;
  private final String localPath;
  private final FileInfo info;
  private final int pos;

  ProgressUpdateRunnable(final DownloadProgressListener downloadProgressListener, long current, long total,
      String localPath, FileInfo info, int pos)
  {
    listener = downloadProgressListener;
    this.current = current;
    this.total = total;
    this.localPath = localPath;
    this.info = info;
    this.pos = pos;
  }

  @Override
  public void run()
  {
    // For example, 512 of 2048 bytes gives 25. A total of 0 counts as 0 %.
    int progress = total > 0 ? (int)(current * 100L / total) : 0;
    // Equal counts include 0 of 0, which also takes the save path.
    if ( total == current )
    {
      listener.task.owner.saveToBookshelf(localPath, info);
      listener.task.owner.setItemProgress(pos, 100);
      info.checked = true;
    }
    else
    {
      listener.task.owner.setItemProgress(pos, progress);
    }
  }
}
