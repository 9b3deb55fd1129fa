/*
 * Cancel-button handler that dismisses the owning popup without calling refreshData.
 */
package cn.velvinor.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final BindingDeletePopup owner;

	CancelClickListener(BindingDeletePopup view) {
		this.owner = view;
	}

	@Override
	public void onClick(View v) {
		owner.popupWindow.dismiss();
	}
}
