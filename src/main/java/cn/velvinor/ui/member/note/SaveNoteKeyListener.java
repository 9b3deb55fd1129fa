/*
 * Key listener on the popup's confirm layout; it returns false for every key, leaving each event
 * to normal handling.
 */
package cn.velvinor.ui.member.note;

import android.view.KeyEvent;
import android.view.View;

class SaveNoteKeyListener implements View.OnKeyListener {
	
	final SaveNotePopup popup;
	
	SaveNoteKeyListener(SaveNotePopup popup) {
		super();
		this.popup = popup;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

}
