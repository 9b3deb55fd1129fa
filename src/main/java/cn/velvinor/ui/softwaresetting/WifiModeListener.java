/*
 * On click, sets the owner's cloudMode to "wifi" and then calls its refreshCloudMode.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

class WifiModeListener implements View.OnClickListener {
	
	final UserSettingView owner;

	WifiModeListener(UserSettingView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.cloudMode = "wifi";
		owner.refreshCloudMode();
	}
}
