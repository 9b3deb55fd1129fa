/*
 * Click handler for the fourth tab. It restyles the tab row with the fourth tab selected, then
 * loads the controller's fourth URL into the owning view.
 */
package cn.velvinor.maintab.view;

import android.view.View;

import cn.velvinor.maintab.controller.ChoicenessTabController;

class FourthTabClickListener implements View.OnClickListener {

	final WebTabView owner;
	private final ChoicenessTabController helper;

	FourthTabClickListener(WebTabView view, ChoicenessTabController helper) {
		this.owner = view;
		this.helper = helper;
	}

	@Override
	public void onClick(View v) {
		owner.updateTabStyle(owner.tabFourth);
		owner.loadPageUrl(helper.getFourthUrl());
	}

}
