/*
 * Click handler for the third tab. It restyles the tab row with the third tab selected, then loads
 * the controller's third URL into the owning view.
 */
package cn.velvinor.maintab.view;

import android.view.View;

import cn.velvinor.maintab.controller.ChoicenessTabController;

class ThirdTabClickListener implements View.OnClickListener {

	final WebTabView owner;
	private final ChoicenessTabController helper;

	ThirdTabClickListener(WebTabView view, ChoicenessTabController helper) {
		this.owner = view;
		this.helper = helper;
	}

	@Override
	public void onClick(View v) {
		owner.updateTabStyle(owner.tabThird);
		owner.loadPageUrl(helper.getThirdUrl());
	}

}
