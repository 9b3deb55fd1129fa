/*
 * Click handler for the first tab. It restyles the tab row with the first tab selected, then loads
 * the controller's first URL into the owning view.
 */
package cn.velvinor.maintab.view;

import android.view.View;

import cn.velvinor.maintab.controller.ChoicenessTabController;

class FirstTabClickListener implements View.OnClickListener {

	final WebTabView owner;
	private final ChoicenessTabController helper;

	FirstTabClickListener(WebTabView view, ChoicenessTabController helper) {
		this.owner = view;
		this.helper = helper;
	}

	@Override
	public void onClick(View v) {
		owner.updateTabStyle(owner.tabFirst);
		owner.loadPageUrl(helper.getFirstUrl());
	}

}
