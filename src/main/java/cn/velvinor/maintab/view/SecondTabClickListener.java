/*
 * Click handler for the second tab. It restyles the tab row with the second tab selected, then
 * loads the controller's second URL into the owning view.
 */
package cn.velvinor.maintab.view;

import android.view.View;

import cn.velvinor.maintab.controller.ChoicenessTabController;

class SecondTabClickListener implements View.OnClickListener {

	final WebTabView owner;
	private final ChoicenessTabController helper;

	SecondTabClickListener(WebTabView view, ChoicenessTabController helper) {
		this.owner = view;
		this.helper = helper;
	}

	@Override
	public void onClick(View v) {
		owner.updateTabStyle(owner.tabSecond);
		owner.loadPageUrl(helper.getSecondUrl());
	}

}
