/*
 * Handles the import button. When the fragment's allSelected flag is set, it shows the host's
 * waiting dialog and starts ImportSelectedThread; otherwise it shows a prompt toast. The host
 * activity must be a MainTab for the casts to succeed.
 */
package cn.velvinor.fileimport;

import android.view.View;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class ImportClickListener implements View.OnClickListener
{
    final FileImportFragment fragment;

    ImportClickListener(FileImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.allSelected)
        {
            ((MainTab) fragment.getHostActivity()).waitingDialog.setMessage(((MainTab) fragment.getHostActivity()).waitingDialog, R.string.str_importbooks_latering);
            ((MainTab) fragment.getHostActivity()).waitingDialog.startLoadingAnimation(((MainTab) fragment.getHostActivity()).waitingDialog);

            ((MainTab) fragment.getHostActivity()).waitingDialog.show();
            // Cleared before the thread starts, because a dismissal from an earlier dialog may
            // have left it set, and the thread would then stop at its first item.
            fragment.pendingImport = false;
            fragment.importedBooks.clear();
            new ImportSelectedThread(this).start();
        }
        else
        {
            ToastUtil.createFromResource(R.string.str_importbooks_import_book_prompt, 1000).show();
        }
    }
}
