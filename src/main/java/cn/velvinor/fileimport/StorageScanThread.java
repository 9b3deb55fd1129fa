package cn.velvinor.fileimport;

import android.os.Environment;

/**
 * Background thread that scans from the external storage root, passing null as the second
 * argument. It posts ScanFinishRunnable when scanFiles returns true and ScanFailedRunnable
 * otherwise.
 */
class StorageScanThread extends Thread {
    final FileImportFragment owner;

    StorageScanThread(FileImportFragment fileImportFragment) {
        owner = fileImportFragment;
    }

    @Override
    public void run() {
        if (owner.scanFiles(Environment.getExternalStorageDirectory(), null)) {
            owner.runOnUi(new ScanFinishRunnable(this));
        } else {
            owner.runOnUi(new ScanFailedRunnable(this));
        }
    }
}
