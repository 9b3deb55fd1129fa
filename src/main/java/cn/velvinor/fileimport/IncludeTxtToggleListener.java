/*
 * Toggles the TXT filter: each click asks updateCheckBox to set checkBox1 to the opposite state
 * and stores its return value in includeTxt, which StartScanClickListener reads when the next scan
 * starts.
 */
package cn.velvinor.fileimport;

import android.view.View;

class IncludeTxtToggleListener implements View.OnClickListener
{
    final FileImportFragment fragment;

    IncludeTxtToggleListener(FileImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.includeTxt)
        {
            fragment.includeTxt = fragment.updateCheckBox(fragment.checkBox1, false);
        }
        else
        {
            fragment.includeTxt = fragment.updateCheckBox(fragment.checkBox1, true);
        }
    }
}
