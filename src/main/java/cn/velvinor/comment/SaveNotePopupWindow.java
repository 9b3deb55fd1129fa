package cn.velvinor.comment;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Save Note Pop Class
 */
class SaveNotePopupWindow extends PopupWindow {

	final SaveNotePopup popup;

	/**
	 * The popup back-reference is stored but not read here.
	 */
	SaveNotePopupWindow(SaveNotePopup popup, View rootView, int width, int height, boolean focusable) {
		super(rootView, width, height, focusable);
		this.popup = popup;
	}
}
