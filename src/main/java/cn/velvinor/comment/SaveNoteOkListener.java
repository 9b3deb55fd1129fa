/*
 * Confirms leaving: dismisses the popup window first, then asks the owning fragment to close its
 * page.
 */
package cn.velvinor.comment;

import android.view.View;

/**
 * save note pop ok listening
 */
class SaveNoteOkListener implements View.OnClickListener {

	final SaveNotePopup popup;

	SaveNoteOkListener(SaveNotePopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.popupWindow.dismiss();
        popup.owner.closePage();
	}
}
