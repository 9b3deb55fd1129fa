/*
 * Cancel-button listener for CheckConfirmPopup that dismisses the popup first, then passes the
 * clicked view and the check box state to onCancel.
 */
package cn.velvinor.ui;

import android.view.View;
import android.view.View.OnClickListener;

class ConfirmCancelClickListener implements OnClickListener {
	final CheckConfirmPopup dialog;

	ConfirmCancelClickListener(final CheckConfirmPopup dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.popupWindow.dismiss();
		dialog.onCancel(v,dialog.checkBox.isChecked());
	}
}
