/*
 * Toggles the UMD filter: each click asks updateCheckBox to set checkBox4 to the opposite state
 * and stores its return value in includeUmd, which StartScanClickListener reads when the next scan
 * starts.
 */
package cn.velvinor.fileimport;

import android.view.View;

class IncludeUmdToggleListener implements View.OnClickListener
{
    final FileImportFragment fragment;

    IncludeUmdToggleListener(FileImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.includeUmd)
        {
            fragment.includeUmd = fragment.updateCheckBox(fragment.checkBox4, false);
        }
        else
        {
            fragment.includeUmd = fragment.updateCheckBox(fragment.checkBox4, true);
        }
    }
}
