/*
 * UI-thread step after DirScanThread. It closes the loading dialog, disables the order button
 * until MessageHandler gets message 3, and shows the scanned list.
 */
package cn.velvinor.fileimport;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class ScanDoneRunnable implements Runnable {
    final DirScanThread scanThread;
    private final String path;

    ScanDoneRunnable(DirScanThread scanThread, String path) {
        this.scanThread = scanThread;
        this.path = path;
    }

    @Override
    public void run() {
        scanThread.owner.loadingDialog.dismiss();
        scanThread.owner.orderButton.setEnabled(false);
        scanThread.owner.orderButton.setTextColor(scanThread.owner.getHostActivity().getResources().getColor(R.color.theme_text_file_explorer_disable));
        // The back button is disabled only at the filesystem root "/".
        scanThread.owner.backDirButton.setEnabled(!"/".equals(path));
        // The label shows owner.rootPath, while the back button state depends on the path this
        // runnable was given.
        scanThread.owner.setUriText(scanThread.owner.rootPath);
        scanThread.owner.refreshList(scanThread.owner.list);
        scanThread.owner.mListView.setOnItemLongClickListener(new LongClickListener(this));
    }
}
