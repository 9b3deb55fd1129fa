/*
 * Click handler that does nothing. Attaching it still makes the view clickable, so taps on it are
 * consumed.
 */
package cn.velvinor.ui;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
	final RssReadMenuView owner;
	EmptyClickListener(RssReadMenuView view) {
		this.owner = view;
	}

	@Override
	public void onClick(View v) {

	}
}
