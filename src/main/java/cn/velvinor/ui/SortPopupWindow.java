/*
 * A DismissablePopupWindow that only adds a back-reference to its SortPopupController; the
 * constructor passes the view, size and focusability through unchanged.
 */
package cn.velvinor.ui;

import android.view.View;

class SortPopupWindow extends DismissablePopupWindow {

	final SortPopupController sortPopupController;

	SortPopupWindow(SortPopupController sortPopupController, View contentView, int width,
			int height, boolean focusable) {
		super(contentView, width, height, focusable);
		this.sortPopupController = sortPopupController;
	}
}
