/*
 * Closes the owning UploadBookPopup's window when Cancel is clicked, leaving the book untouched.
 */
package cn.velvinor.ui;

import android.view.View;
import android.view.View.OnClickListener;

class UploadCancelClickListener implements OnClickListener {

	final UploadBookPopup popup;

	UploadCancelClickListener(UploadBookPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.popupWindow.dismiss();
							
		}

}
