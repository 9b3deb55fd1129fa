/*
 * Click handler that sets the owner's textSize to "larger". updateTextSizeState then applies the
 * size to the page, highlights its button and saves it.
 */
package cn.velvinor.ui;

import android.view.View;

class FontLargerClickListener implements View.OnClickListener {
	final RssReadMenuView owner;

	FontLargerClickListener(RssReadMenuView view) {
		this.owner = view;
	}
	@Override
	public void onClick(View v) {
		owner.textSize = "larger";
		owner.updateTextSizeState();
	}
}
