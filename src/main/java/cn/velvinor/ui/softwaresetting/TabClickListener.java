/*
 * Click handler bound to one tab view; a click selects its fixed tab index, with the same effects
 * as any other selectTab call.
 */
package cn.velvinor.ui.softwaresetting;

import android.content.Context;
import android.view.View;

class TabClickListener implements View.OnClickListener {
	final SettingTabFragment tabBar;
	private final int tabIndex;
	private final Context context;

	TabClickListener(SettingTabFragment tabBar, int index, Context ctx) {
		this.tabBar = tabBar;
		tabIndex = index;
		context = ctx;
	}

	@Override
	public void onClick(View v) {
		tabBar.selectTab(tabIndex, context);
	}
}
