/*
 * Click handler for the OK button of the SMS tip popup in PersonalSettingPage; a click only closes
 * that popup.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

import cn.velvinor.ui.PopupHelper;

class DismissClickListener implements View.OnClickListener {
	final PersonalSettingPage personalPage;
	private final PopupHelper dialog;

	DismissClickListener(PersonalSettingPage personalPage, PopupHelper dialog) {
		this.personalPage = personalPage;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
