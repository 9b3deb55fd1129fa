/*
 * Closes the page when a touch is lifted and a fragment tagged as the light menu is present. It
 * returns true, so every touch on the panel's root view is consumed.
 */
package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class LightMenuTouchListener implements View.OnTouchListener {
    final LightMenuFragment fragment;

    LightMenuTouchListener(LightMenuFragment menu) {
        super();
        fragment = menu;
    }

    @Override
	public boolean onTouch(View view, MotionEvent motionevent) {
        if (motionevent.getAction() == MotionEvent.ACTION_UP && fragment.isLightMenuShowing()) {
            fragment.closePage();
        }
        return true;
    }
}
