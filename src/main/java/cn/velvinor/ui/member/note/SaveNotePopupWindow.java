/*
 * PopupWindow subclass that only keeps a reference to the SaveNotePopup that built it; content,
 * size and focusability go straight to PopupWindow.
 */
package cn.velvinor.ui.member.note;

import android.view.View;
import android.widget.PopupWindow;

class SaveNotePopupWindow extends PopupWindow {
	final SaveNotePopup popup;

	SaveNotePopupWindow(SaveNotePopup popup, View aboutView, int width,
			int height, boolean focusable) {
		super(aboutView, width, height, focusable);
		this.popup = popup;
	}

}
