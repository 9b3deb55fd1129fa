/*
 * Runs on the UI thread once ScanThread finds rows: gives the cursor to folderAdapter, shows the
 * list and attaches the adapter, enables and colours the select-all button, resets its state, and
 * dismisses the scanning dialog.
 */
package cn.velvinor.fileimport;

import android.database.Cursor;

import cn.velvinor.ui.WaitingDialog;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class ShowFileListRunnable implements Runnable
{
    final ScanThread scanThread;
    private final Cursor cursor;
    private final WaitingDialog dialog;

    ShowFileListRunnable(ScanThread scanThread, Cursor cursor, WaitingDialog dialog) {
        this.scanThread = scanThread;
        this.cursor = cursor;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        scanThread.fragment.folderAdapter.changeCursor(cursor);
        scanThread.fragment.showFileList();
        scanThread.fragment.mListView.setAdapter(scanThread.fragment.folderAdapter);
        scanThread.fragment.selectAllButton.setEnabled(true);
        scanThread.fragment.selectAllButton.setTextColor(scanThread.fragment.getHostActivity().getResources().getColor(
                R.color.theme_text_file_explorer_up));
        scanThread.fragment.resetSelectAll();
        dialog.dismiss();
        // Setting scanCancelled makes SelectAllThread and ImportSelectedThread use folderAdapter
        // on SDK above HONEYCOMB.
        scanThread.fragment.scanCancelled = true;
    }

}
