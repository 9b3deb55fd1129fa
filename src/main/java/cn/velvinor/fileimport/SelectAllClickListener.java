/*
 * Handles the select-all button by starting SelectAllThread with a waiting dialog created with
 * FORBID_CANCEL_FLAG.
 */
package cn.velvinor.fileimport;

import android.view.View;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.DialogFlag;
import cn.velvinor.ui.WaitingDialog;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class SelectAllClickListener implements View.OnClickListener
{
    final FileImportFragment fragment;

    SelectAllClickListener(FileImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        final WaitingDialog dialog = WaitingDialog.createWithFlag(
                fragment.getHostActivity(),
                ReadingJoyApp.appInstance.getString(R.string.str_importbooks_select_files), null,
                DialogFlag.FORBID_CANCEL_FLAG);
        // The dialog is shown only when the folder or file adapter holds more than 2048 items, so
        // 3000 rows show it and 500 do not. Either way, the same dialog goes to the thread, whose
        // posted runnable dismisses it.
        if ((fragment.folderAdapter != null && fragment.folderAdapter.getCount() > 2048)
                || (fragment.fileAdapter != null && fragment.fileAdapter.getCount() > 2048))
        {
            dialog.show();
        }
        new SelectAllThread(this, dialog).start();
    }
}
