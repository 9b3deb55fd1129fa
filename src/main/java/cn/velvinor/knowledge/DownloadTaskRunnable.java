/*
 * Passes the owning KnowledgeOfflineDownload to mDownloadManager.release, and skips the call while
 * the manager is null.
 */
package cn.velvinor.knowledge;

class DownloadTaskRunnable implements Runnable {

    final KnowledgeOfflineDownload download;

    DownloadTaskRunnable(KnowledgeOfflineDownload owner) {
        this.download = owner;
    }

    public void run() {
        if (download.mDownloadManager != null) {
            download.mDownloadManager.release(download);
        }
    }
}
