/*
 * Forwards a tap on the fragment's bottom layout to its closePage method, with no other handling.
 */
package cn.velvinor.user;

import android.view.View;

class InviteLayoutClickListener implements View.OnClickListener {
	final RecommendFriendsFragment fragment;

	InviteLayoutClickListener(RecommendFriendsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		this.fragment.closePage();
	}
}
