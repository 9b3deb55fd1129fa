/*
 * Runs when DeleteThread signals that its book list is done. It closes the progress dialog, leaves
 * edit mode, refreshes the shelf, resets bulk mode in the shelf jump fragment if present, and
 * shows a success toast. Any message triggers all of this.
 */
package cn.velvinor.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.ui.shelf.ShelfJumpFragment;

class DeleteHandler extends Handler {
	final BookDeleter owner;

	DeleteHandler(final BookDeleter owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.progressDialog.dismiss();
		owner.shelfView.editMode = false;
		owner.shelfView.refresh(true);
		if (owner.mContext instanceof IydBaseActivity) {
			ShelfJumpFragment fragment = (ShelfJumpFragment) ((IydBaseActivity) owner.mContext).getFragment("shelfjumpfragment");
			if (fragment != null) {
				fragment.resetBulkMode(false);
			}
		}
		ToastUtil.createFromText("删除成功", Toast.LENGTH_SHORT).show();

	}
}
