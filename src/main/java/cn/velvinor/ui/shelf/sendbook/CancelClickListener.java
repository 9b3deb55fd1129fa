/*
 * Closes the send-book popup it was given whenever its view is clicked, by calling the popup's
 * dismiss.
 */
package cn.velvinor.ui.shelf.sendbook;

import android.view.View;

class CancelClickListener implements View.OnClickListener{
	final SendBookPopup popup;

	CancelClickListener(SendBookPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
	}
}
