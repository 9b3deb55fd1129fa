/*
 * Click handler that sets the owner's textSize to "normal". updateTextSizeState then applies the
 * size to the page, highlights its button and saves it.
 */
package cn.velvinor.ui;

import android.view.View;

class FontNormalClickListener implements View.OnClickListener {

	final RssReadMenuView owner;
	
	FontNormalClickListener(RssReadMenuView view) {
		this.owner = view;
	}

	@Override
	public void onClick(View v) {
		owner.textSize = "normal";
		owner.updateTextSizeState();
	}

}
