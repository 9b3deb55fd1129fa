/*
 * Supplies the book id and the anchor view that book popups act on.
 */
package cn.velvinor.ui;

import android.view.View;

public interface BookActionHost {

	public String getBookId();

	public View getAnchorView();

}
