/*
 * Adapts a Sina or Kuaipan download listener to the fragment. Each event is wrapped in a runnable
 * and posted to the fragment's handler, so the UI changes happen on that handler's thread, not the
 * caller's.
 */
package cn.velvinor.disk;

import cn.velvinor.fileimport.FileInfo;

class DownloadCallback implements DownloadListener
{
  final DiskFileListFragment owner;
  private final int       position;
  private final FileInfo info;

  DownloadCallback(final DiskFileListFragment owner, final int position, final FileInfo info) {
    this.owner = owner;
    this.position = position;
    this.info = info;
  }

  @Override
  public void onFailure( String reason )
  {
    owner.handler.post(new DownloadFailureRunnable(this, info));
  }

  @Override
  public void onComplete( FileInfo info )
  {
    // Uses the FileInfo passed in here, not the stored one, together with the stored row position.
    owner.handler.post(new CompleteRunnable(this, info, position));
  }

  @Override
  public void onProgress( int percent )
  {
    owner.handler.post(new ItemProgressRunnable(this, position, percent));
  }
}
