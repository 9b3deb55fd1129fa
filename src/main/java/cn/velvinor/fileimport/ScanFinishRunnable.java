package cn.velvinor.fileimport;

import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * Runs on the UI thread after a successful storage scan. An empty owner.list counts as cancelled
 * and shows a not-found toast; otherwise the fragment's onScanFinished continues the flow.
 */
class ScanFinishRunnable implements Runnable {
    final StorageScanThread thread;

    ScanFinishRunnable(StorageScanThread storageScanThread) {
        this.thread = storageScanThread;
    }

    @Override
    public void run() {
        if (thread.owner.list.size() == 0) {
            thread.owner.scanCancelled = true;
            ToastUtil.createFromResource(R.string.str_importbooks_nofind, Toast.LENGTH_SHORT).show();
            return;
        }
        thread.owner.onScanFinished();
    }
}
