/*
 * Copies the shelf view's sync source into the CloudManager singleton first, then asks the
 * fragment to start the cloud sync.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.cloud.CloudManager;

class SyncStartClickListener implements View.OnClickListener{
    final ShelfJumpFragment fragment;

    SyncStartClickListener(ShelfJumpFragment fragment) {
	    this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        CloudManager.getInstance().setSyncSource(ComBinedBookShelfView.instance.getSyncSource());
        fragment.syncCloud();
    }
}
