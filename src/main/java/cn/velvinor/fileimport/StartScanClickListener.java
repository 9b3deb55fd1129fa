/*
 * Starts a book scan with the fragment's current include flags. On SDK above HONEYCOMB, it
 * configures bookDao, clears its keyword, shows a non-cancellable scanning dialog and starts the
 * scan thread with it. On older versions, it uses the fragment's own setTypeFilters and startScan.
 */
package cn.velvinor.fileimport;

import android.os.Build;
import android.view.View;

import cn.velvinor.ui.DialogFlag;
import cn.velvinor.ui.WaitingDialog;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class StartScanClickListener implements View.OnClickListener
{
    final FileImportFragment fragment;

    StartScanClickListener(FileImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            final WaitingDialog loadingDialog = WaitingDialog.createWithFlag(fragment.getHostActivity(), fragment.getHostActivity().getString(R.string.str_importbooks_scanning_file),
                    null, DialogFlag.FORBID_CANCEL_FLAG);
            fragment.bookDao.setTypeFilters(fragment.includeTxt, fragment.includePdf, fragment.includeEpub,
                    fragment.includeUmd);
            fragment.bookDao.setSearchKeyword(null);
            // Shown before startScanThread receives it.
            loadingDialog.show();
            fragment.startScanThread(loadingDialog);
        } else {
            fragment.setTypeFilters(fragment.includeTxt, fragment.includePdf, fragment.includeEpub, fragment.includeUmd);
            fragment.startScan();
        }
    }
}
