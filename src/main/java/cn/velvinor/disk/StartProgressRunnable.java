/*
 * DownloadTask posts this when a Baidu download starts; it sets that row's progress to 0 if the
 * adapter exists.
 */
package cn.velvinor.disk;

class StartProgressRunnable implements Runnable
{
  final DownloadTask task;
  private final int position;

  StartProgressRunnable( final DownloadTask downloadTask, final int position )
  {
    task = downloadTask;
    this.position = position;
  }

  @Override
  public void run()
  {
    if ( task.owner.fileAdapter != null )
    {
      task.owner.setItemProgress(position, 0);
    }
  }
}
