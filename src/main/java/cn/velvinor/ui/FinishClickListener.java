/*
 * Click handler that finishes the activity hosting the owning fragment.
 */
package cn.velvinor.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final BookFriendsMenuFragment owner;

	FinishClickListener(BookFriendsMenuFragment view) {
		this.owner = view;
	}

	@Override
	public void onClick(View v) {
		owner.getHostActivity().finish();
	}
}
