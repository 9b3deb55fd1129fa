package cn.velvinor.fileimport;

/**
 * Marks the storage scan as cancelled on the UI thread when scanFiles reports failure.
 */
class ScanFailedRunnable implements Runnable {
    final StorageScanThread thread;

    ScanFailedRunnable(StorageScanThread storageScanThread) {
        this.thread = storageScanThread;
    }

    @Override
    public void run() {
        thread.owner.scanCancelled = true;
    }
}
