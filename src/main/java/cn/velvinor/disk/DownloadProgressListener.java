/*
 * Listener passed to the client call in DownloadTask. Each report through a is re-posted to the
 * fragment's handler as a ProgressUpdateRunnable, together with the local path, file and row.
 */
package cn.velvinor.disk;

import cn.velvinor.fileimport.FileInfo;

class DownloadProgressListener extends com.baidu.b.j
{
  final DownloadTask task;
  private final String localPath;
  private final FileInfo info;
  private final int     pos;

  DownloadProgressListener( final DownloadTask task, final String localPath, final FileInfo info, final int pos )
  {
    this.task = task;
    this.localPath = localPath;
    this.info = info;
    this.pos = pos;
  }

  @Override
  public long eP()
  {
    return 500L;
  }

  @Override
  public void a( long current, long total )
  {
    task.owner.handler.post(new ProgressUpdateRunnable(
        this, current, total, localPath, info, pos));
  }
}
