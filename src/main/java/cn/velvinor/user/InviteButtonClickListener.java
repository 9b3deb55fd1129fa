/*
 * Forwards a tap on the blog button to the fragment, which opens the invite web page.
 */
package cn.velvinor.user;

import android.view.View;

class InviteButtonClickListener implements View.OnClickListener {
	final RecommendFriendsFragment fragment;

	InviteButtonClickListener(RecommendFriendsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		this.fragment.openInvitePage();
	}
}
