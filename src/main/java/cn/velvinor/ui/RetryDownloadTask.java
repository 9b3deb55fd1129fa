package cn.velvinor.ui;

class RetryDownloadTask implements Runnable {

    final DownloadStatusListener owner;

    RetryDownloadTask(DownloadStatusListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.host.updateDownloadProgress(owner.host.downloadFileName, 0, true);
    }
}
