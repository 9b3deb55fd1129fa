/*
 * Runnable that passes the listener host's current download file name to its progress update, with
 * progress 0 and the flag true.
 */
package cn.velvinor.ui;

class DownloadFailedTask implements Runnable {

    final DownloadStatusListener owner;

    DownloadFailedTask(DownloadStatusListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.host.updateDownloadProgress(owner.host.downloadFileName, 0, true);
    }
}
