/*
 * Carries one download progress update, a row position and a percent fixed when it is created, to
 * the file-list fragment's setItemProgress when run.
 */
package cn.velvinor.disk;

class ItemProgressRunnable implements Runnable
{
  final DownloadCallback  callback;
  private final int    position;
  private final int percent;

  ItemProgressRunnable( final DownloadCallback callback, final int position, final int percent )
  {
    this.callback = callback;
    this.position = position;
    this.percent = percent;
  }
  
  @Override
  public void run()
  {
    callback.owner.setItemProgress(position, percent);
  }
}
