/*
 * OK-button listener for CheckConfirmPopup that dismisses the popup first, then passes the clicked
 * view and the check box state to onConfirm.
 */
package cn.velvinor.ui;

import android.view.View;
import android.view.View.OnClickListener;

class OkClickListener implements OnClickListener {
	final CheckConfirmPopup dialog;

	OkClickListener(CheckConfirmPopup checkConfirmPopup) {
		this.dialog = checkConfirmPopup;
	}

	@Override
	public void onClick(View v) {
		dialog.popupWindow.dismiss();
		dialog.onConfirm(v,dialog.checkBox.isChecked());
	}
}
