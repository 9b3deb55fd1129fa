package cn.velvinor.comment;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Save Note Pop Class
 */
class SaveNotePopupWindow extends PopupWindow {

	final SaveNotePopup popup;

	/**
	 * flag is PopupWindow's focusable argument. The popup back-reference is stored but not read
	 * here.
	 */
	SaveNotePopupWindow(SaveNotePopup this_, View rootView, int width, int height, boolean flag) {
		super(rootView, width, height, flag);
		popup = this_;
	}
}
