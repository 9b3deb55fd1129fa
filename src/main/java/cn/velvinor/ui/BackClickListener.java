/*
 * Click handler that asks the owning menu's read view to go back when tapped.
 */
package cn.velvinor.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final RssReadMenuView owner;

	BackClickListener(RssReadMenuView view) {
		this.owner = view;
	}

	@Override
	public void onClick(View v) {
		owner.readView.goBack();
	}
}
