/*
 * Consumes every touch on the menu's root view; when a finger lifts and a fragment tagged
 * TxtReaderCustomBg is present, it calls closePage and pops the host activity's back stack.
 */
package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class CustomBgDismissTouchListener implements View.OnTouchListener {
	
	final CustomBgMenuFragment outer;

	CustomBgDismissTouchListener(final CustomBgMenuFragment fragment) {
		outer = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (outer.isCustomBgShowing()) {
				outer.closePage();
				if (outer.getHostActivity() != null) {
					outer.getHostActivity().getSupportFragmentManager().popBackStack();
				}
				
			}
		}
		return true;
	}
}
