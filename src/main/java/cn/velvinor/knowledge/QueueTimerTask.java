/*
 * On each run, once all downloads are ready and the download is not stopped, it drops the head of
 * pendingItems and calls downloadNext. When stopped, it calls stopDownload.
 */
package cn.velvinor.knowledge;

import java.util.TimerTask;

class QueueTimerTask extends TimerTask {

    final KnowledgeOfflineDownload download;

    QueueTimerTask(KnowledgeOfflineDownload owner) {
        this.download = owner;
    }

    @Override
    public void run() {
        if (download.isAllReady() && !download.stopped) {
            if (download.pendingItems.size() > 0) {
                download.pendingItems.remove(0);
            }
            download.downloadNext();
            return;
        }
        if (download.stopped) {
            download.stopDownload();
        }
    }
}
