/*
 * Click listener that tells ShelfUtil the shelf changed, passing the fragment's context and true,
 * and then has the fragment refresh its shelf.
 */
package cn.velvinor.disk;

import android.view.View;

import cn.velvinor.ui.shelf.ShelfUtil;

class BackToShelfListener implements View.OnClickListener {
    final DiskListFragment fragment;

    BackToShelfListener(final DiskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        ShelfUtil.notifyShelfChanged(fragment.getContext(), true);
        fragment.refreshShelf();
    }
}
