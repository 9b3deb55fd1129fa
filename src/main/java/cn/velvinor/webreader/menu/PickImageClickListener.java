/*
 * Forwards a tap on the background preview button to CustomBgFragment.pickImage, which opens the
 * gallery.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

class PickImageClickListener implements View.OnClickListener {
	final CustomBgFragment fragment;

	PickImageClickListener(CustomBgFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.pickImage();
	}
}
