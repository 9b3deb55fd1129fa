/*
 * Returns false for every key, so no key event is consumed and normal dispatch continues.
 */
package cn.velvinor.comment;

import android.view.KeyEvent;
import android.view.View;

class SaveNoteKeyListener implements View.OnKeyListener {

	final SaveNotePopup popup;

	SaveNoteKeyListener(SaveNotePopup popup) {
		this.popup = popup;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
}
