/*
 * Key listener tied to a SaveNotePopup that never consumes a key; returning false lets events pass
 * on.
 */
package cn.velvinor.share;

import android.view.KeyEvent;
import android.view.View;

class ShareKeyListener implements View.OnKeyListener {
	final SaveNotePopup owner;

	ShareKeyListener(SaveNotePopup owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
}
