/*
 * On dialog dismissal, sets pendingImport, which ImportSelectedThread checks before each item to
 * stop early, then refreshes the fragment.
 */
package cn.velvinor.fileimport;

import android.content.DialogInterface;

class PendingImportDismissListener implements DialogInterface.OnDismissListener
{
    final FileImportFragment fragment;

    PendingImportDismissListener(FileImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.pendingImport = true;
        fragment.refresh();
    }
}
