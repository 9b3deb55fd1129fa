package cn.velvinor.webreader.menu;

import android.view.View;

/**
 * Any click listener makes the layout clickable, which is what keeps taps from reaching the views
 * behind it.
 */
class JumpLayoutClickListener implements View.OnClickListener {
	
	final JumpProgressFragment menu;

	JumpLayoutClickListener(JumpProgressFragment f) {
		this.menu = f;
	}

	@Override
	public void onClick(View v) {
		// Swallows clicks on the panel so they do not reach the views behind it
	}

}
