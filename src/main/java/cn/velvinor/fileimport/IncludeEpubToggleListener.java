/*
 * Toggles the EPUB filter: each click asks updateCheckBox to set checkBox3 to the opposite state
 * and stores its return value in includeEpub, which StartScanClickListener reads when the next
 * scan starts.
 */
package cn.velvinor.fileimport;

import android.view.View;

class IncludeEpubToggleListener implements View.OnClickListener
{
    final FileImportFragment fragment;

    IncludeEpubToggleListener(FileImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.includeEpub)
        {
            fragment.includeEpub = fragment.updateCheckBox(fragment.checkBox3, false);
        }
        else
        {
            fragment.includeEpub = fragment.updateCheckBox(fragment.checkBox3, true);
        }
    }
}
