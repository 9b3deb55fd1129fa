/*
 * Runs one Baidu download on an executor thread. It sets the file's state to 1, posts a reset of
 * the row to 0 %, and makes the client call with a DownloadProgressListener. It then posts
 * DownloadFinishRunnable with the returned result.
 */
package cn.velvinor.disk;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.fileimport.FileInfo;

class DownloadTask implements Runnable{
  final DiskFileListFragment owner;
  private final FileInfo fileInfo;
  private final com.baidu.b.g baiduClient;
  private final String  remotePath;
  private final String  localPath;
  private final int     position;

  DownloadTask(final DiskFileListFragment owner, final FileInfo info, final com.baidu.b.g baiduClient, final String remotePath,
      final String localPath, final int position) {
    this.owner = owner;
    fileInfo = info;
    this.baiduClient = baiduClient;
    this.remotePath = remotePath;
    this.localPath = localPath;
    this.position = position;
  }

  @Override
  public void run()
  {
    DiskFileUtils.updateDownloadState(ReadingJoyApp.appInstance,
        fileInfo.filePath, 1,
        owner.diskName); // 设置状态为开始下载
    // Posted rather than called directly, because this runs off the handler's thread and the
    // adapter has to be updated on it.
    owner.handler.post(new StartProgressRunnable(this, position));
    com.baidu.b.f result =
        baiduClient.a(remotePath, localPath,
            new DownloadProgressListener(this, localPath, fileInfo,
                position)); // 下载文件
    owner.handler
        .post(new DownloadFinishRunnable(this, fileInfo, result));
  }
}
