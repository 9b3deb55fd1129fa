/*
 * Leaves bulk-selection mode in three steps: it clears the flag on the shared shelf view, tells
 * the shelf it has changed, then resets the fragment's own bulk mode.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

class ExitSendModeClickListener implements View.OnClickListener{
    final ShelfJumpFragment fragment;

    ExitSendModeClickListener(ShelfJumpFragment fragment) {
	    this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ComBinedBookShelfView.instance.bulkMode = false;
        ShelfUtil.notifyShelfChanged(fragment.getHostActivity(), true);
        fragment.resetBulkMode(false);
    }
}
