package cn.velvinor.ui.member.note;

import android.view.View;
import android.widget.PopupWindow;

class SaveNotePopupWindow extends PopupWindow {
	final SaveNotePopup popup;

	SaveNotePopupWindow(SaveNotePopup paramNotePopup, View aboutView, int i,
			int j, boolean flag) {
		// The arguments pass unchanged to PopupWindow as view, width, height and focusable.
		super(aboutView, i, j, flag);
		this.popup = paramNotePopup;
	}

}
