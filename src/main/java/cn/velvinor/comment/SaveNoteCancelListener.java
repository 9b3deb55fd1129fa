/*
 * On click, dismisses the popup's window only, leaving the owning page open.
 */
package cn.velvinor.comment;

import android.view.View;

/**
 * save note pop cancel listening
 */
class SaveNoteCancelListener implements View.OnClickListener {

	final SaveNotePopup popup;

	SaveNoteCancelListener(SaveNotePopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.popupWindow.dismiss();
	}
}
