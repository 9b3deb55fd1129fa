/*
 * Click listener that only asks the fragment to refresh its shelf, without the ShelfUtil
 * notification that BackToShelfListener sends first.
 */
package cn.velvinor.disk;

import android.view.View;

class RefreshShelfListener implements View.OnClickListener {
    final DiskListFragment fragmentHost;

    RefreshShelfListener(DiskListFragment fragmentHost) {
        this.fragmentHost = fragmentHost;
    }

    @Override
    public void onClick(final View v) {
        this.fragmentHost.refreshShelf();
    }
}
