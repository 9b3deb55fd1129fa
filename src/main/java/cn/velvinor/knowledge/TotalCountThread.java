/*
 * Records the pending queue size as totalCount, then starts downloading with downloadNext.
 */
package cn.velvinor.knowledge;

class TotalCountThread extends Thread {

    final DownloadHandler handler;

    TotalCountThread(DownloadHandler owner) {
        this.handler = owner;
    }

    public void run() {
        handler.download.totalCount = handler.download.pendingItems.size();
        handler.download.downloadNext();
    }
}
