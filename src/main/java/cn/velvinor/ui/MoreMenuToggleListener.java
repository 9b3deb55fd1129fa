/*
 * Click handler that switches the owner's more panel between visible and gone. It keeps
 * moreMenuShown in step so that the next tap reverses the change.
 */
package cn.velvinor.ui;

import android.view.View;

class MoreMenuToggleListener implements View.OnClickListener {

	final RssReadMenuView owner;

	MoreMenuToggleListener(RssReadMenuView view) {
		this.owner = view;
	}

	@Override
	public void onClick(View v) {
		if(!owner.moreMenuShown){
			owner.moreMenuLayout.setVisibility(View.VISIBLE);
			owner.moreMenuShown = true;
		} else {
			owner.moreMenuLayout.setVisibility(View.GONE);
			owner.moreMenuShown = false;
		}
	}
}
