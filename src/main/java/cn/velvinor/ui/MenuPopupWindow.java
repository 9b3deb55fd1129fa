/*
 * A PopupWindow that keeps a reference to the ListPopup it belongs to; it adds no behaviour beyond
 * the plain constructor.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.PopupWindow;

class MenuPopupWindow extends PopupWindow {

	final ListPopup popup;

	MenuPopupWindow(ListPopup popup, View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
		this.popup = popup;
	}
	
}
