/*
 * Handed to runOnUi by ScanThread when the query returns no cursor or no rows: it dismisses the
 * scanning dialog and shows a short not-found toast.
 */
package cn.velvinor.fileimport;

import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.WaitingDialog;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class NoFilesFoundRunnable implements Runnable
{
    final ScanThread scanThread;
    private final WaitingDialog dialog;

    NoFilesFoundRunnable(ScanThread scanThread, WaitingDialog dialog) {
        this.scanThread = scanThread;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
        ToastUtil.createFromResource(R.string.str_importbooks_notfind_book, Toast.LENGTH_SHORT).show();
    }
}
