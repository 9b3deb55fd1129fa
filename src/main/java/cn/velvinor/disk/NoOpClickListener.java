/*
 * Click listener whose onClick does nothing; it keeps a fragment reference that the click never
 * uses.
 */
package cn.velvinor.disk;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final DiskListFragment fragment;

    NoOpClickListener(final DiskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // no-op
    }
}
