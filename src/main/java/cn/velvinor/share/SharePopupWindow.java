/*
 * PopupWindow that keeps a reference to its owning SaveNotePopup; size and focus go straight to
 * PopupWindow.
 */
package cn.velvinor.share;

import android.view.View;
import android.widget.PopupWindow;

class SharePopupWindow extends PopupWindow {
	final SaveNotePopup owner;

	SharePopupWindow(SaveNotePopup owner, View content, int width, int height,
			boolean focusable) {
		super(content, width, height, focusable);
		this.owner = owner;
	}
}
