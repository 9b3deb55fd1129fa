package cn.velvinor.disk;

import android.view.View;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * Listener attached to the editor toggle button; clicking it switches the
 * adapter's select mode on or off and updates the title accordingly.
 */
class ToggleEditListener implements View.OnClickListener {
    final DiskListFragment fragment;

    ToggleEditListener(final DiskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // Flips select mode, and the adapter gets the new value before the title is changed.
        if (this.fragment.selectMode) {
            this.fragment.selectMode = false;
            this.fragment.adapter.setSelectMode(this.fragment.selectMode);

            // Leaving select mode restores the normal title; entering it shows the finish text
            // instead.
            this.fragment.updateUnauthTitle();
        } else {
            this.fragment.selectMode = true;
            this.fragment.adapter.setSelectMode(this.fragment.selectMode);

            this.fragment.unauthTitle.setText(this.fragment.getHostActivity().getResources().getString(
                    R.string.str_common_finish
            ));
        }
        // Redraws every row so the list follows the new mode in either branch.
        this.fragment.adapter.notifyDataSetChanged();
    }
}
