/*
 * Refreshes the grid shelf and the list shelf. Each one may be null, so only those the fragment
 * holds are refreshed.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

class RefreshClickListener implements View.OnClickListener{
    final ShelfJumpFragment fragment;

    RefreshClickListener(ShelfJumpFragment fragment) {
	    this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if(fragment.gridShelf != null) {
            fragment.gridShelf.refresh();
        }

        if (fragment.listShelf != null) {
            fragment.listShelf.refresh();
        }
    }
}
