package cn.velvinor.maintab.activity;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.CheckConfirmPopup;

/**
 * Exit warning shown while downloads run: confirm exits the app, cancel only closes it.
 */
class WarningDialog extends CheckConfirmPopup {
	final MainTab owner;

	WarningDialog(MainTab owner, Context context, View anchorView, String title, String msg,
			boolean checkBoxVisible, boolean checkBoxChecked, String checkBoxText) {
		super(context, anchorView, title, msg, checkBoxVisible, checkBoxChecked, checkBoxText);
		this.owner = owner;
	}

	@Override
	public void onConfirm(View anchorView, boolean checked) {
		owner.exitApp();
	}

	@Override
	public void onCancel(View anchorView, boolean checked) {
	}
}
