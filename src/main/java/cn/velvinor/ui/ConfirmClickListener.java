/*
 * OK-button handler that runs the popup's refreshData and then dismisses it, so the subclass
 * action runs before the window closes.
 */
package cn.velvinor.ui;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

	final BindingDeletePopup owner;

	ConfirmClickListener(BindingDeletePopup view) {
		this.owner = view;
	}

	@Override
	public void onClick(View v) {
		this.owner.refreshData();
		owner.popupWindow.dismiss();
	}
}
