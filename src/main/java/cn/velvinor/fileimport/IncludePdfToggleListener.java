/*
 * Toggles the PDF filter: each click asks updateCheckBox to set checkBox2 to the opposite state
 * and stores its return value in includePdf, which StartScanClickListener reads when the next scan
 * starts.
 */
package cn.velvinor.fileimport;

import android.view.View;

class IncludePdfToggleListener implements View.OnClickListener
{
    final FileImportFragment fragment;

    IncludePdfToggleListener(FileImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.includePdf)
        {
            fragment.includePdf = fragment.updateCheckBox(fragment.checkBox2, false);
        }
        else
        {
            fragment.includePdf = fragment.updateCheckBox(fragment.checkBox2, true);
        }
    }
}
