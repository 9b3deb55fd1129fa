/*
 * Scan icon action. When the owning view's context is a MainTab, it reloads the current page
 * through reloadWebView. With any other context the click does nothing.
 */
package cn.velvinor.maintab.view;

import android.content.Context;
import android.view.View;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.maintab.controller.ChoicenessTabController;

class ScanIconClickListener implements View.OnClickListener {

	final WebTabView owner;
	private final ChoicenessTabController helper;

	ScanIconClickListener(WebTabView view, ChoicenessTabController helper) {
		this.owner = view;
		this.helper = helper;
	}

	@Override
	public void onClick(View v) {
		Context context = owner.context;
		if (context instanceof MainTab) {
			helper.getFirstUrl();
			owner.reloadWebView();
		}
	}

}
