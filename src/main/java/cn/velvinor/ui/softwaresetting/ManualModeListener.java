/*
 * On click, sets the owner's cloudMode to "manual" and then calls its refreshCloudMode.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

class ManualModeListener implements View.OnClickListener {
	
	final UserSettingView owner;

	ManualModeListener(UserSettingView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.cloudMode = "manual";
		owner.refreshCloudMode();
	}
}
