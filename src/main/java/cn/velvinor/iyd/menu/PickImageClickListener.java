/*
 * Forwards clicks on the picture button to the owning fragment's pickImageFromGallery.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

class PickImageClickListener implements View.OnClickListener {
	
	final CustomBgMenuFragment outer;
	
	PickImageClickListener(final CustomBgMenuFragment fragment) {
		outer = fragment;
	}
	
	@Override
	public void onClick(View view) {
		outer.pickImageFromGallery();
	}
}
