/*
 * Turns a tap on a screen position into a tab index through tabOrder, falling back to TAB_IDS at
 * that position when the entry is null, then records the click and selects that tab.
 */
package cn.velvinor.maintab.tabbar;

import android.view.View;

import cn.velvinor.tabview.model.TabItems;
import cn.velvinor.user.UserClickState;

class TabClickListener implements View.OnClickListener {
	final BottomTabManager tabManager;
	private final int position;

	TabClickListener(BottomTabManager manager, int position) {
		this.tabManager = manager;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		int index =tabManager.tabOrder.get(this.position) != null ? tabManager.tabOrder.get(this.position) : TabItems.TAB_IDS[this.position];

		UserClickState.setClicked(true);
		this.tabManager.selectTab(index);
	}
}
