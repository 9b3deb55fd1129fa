/*
 * Click handler that sets the owner's textSize to "smaller". updateTextSizeState then applies the
 * size to the page, highlights its button and saves it.
 */
package cn.velvinor.ui;

import android.view.View;

class FontSmallerClickListener implements View.OnClickListener {
	
	final RssReadMenuView  owner;
	
	FontSmallerClickListener(RssReadMenuView view) {
		this.owner = view;
	}

	@Override
	public void onClick(View v) {
		owner.textSize = "smaller";
		owner.updateTextSizeState();
		
	}
	
}
