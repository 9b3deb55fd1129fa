package cn.velvinor.maintab.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.maintab.tabbar.BottomTabManager;

/**
 * Receives "custom_tab": the saved tab order changed, so the bottom strip is rebuilt and the
 * current tab stays selected.
 */
class CustomTabReceiver extends BroadcastReceiver {
	final MainTab owner;

	CustomTabReceiver(MainTab owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("custom_tab".equals(intent.getAction())) {
			BottomTabManager manager = BottomTabManager.getInstance();
			manager.refreshTabs(owner, manager.getCurrentIndex());
		}
	}
}
