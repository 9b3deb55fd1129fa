/*
 * Click handler that sets the owner's textSize to "largest". updateTextSizeState then applies the
 * size to the page, highlights its button and saves it.
 */
package cn.velvinor.ui;

import android.view.View;

class FontLargestClickListener implements View.OnClickListener {
	
	final RssReadMenuView owner;

	FontLargestClickListener(RssReadMenuView view) {
		this.owner = view;
	}

	@Override
	public void onClick(View v) {
		owner.textSize = "largest";
		owner.updateTextSizeState();
	}
	
	
}
