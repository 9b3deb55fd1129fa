/*
 * Consumes every touch on the light panel. When a finger lifts while the fragment tagged
 * fragment_reader_light is shown, it closes the panel.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class LightTouchListener implements View.OnTouchListener {
    final LightFragment fragment;

    LightTouchListener(LightFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP
                && fragment.getHostActivity().isFragmentExist("fragment_reader_light")) {
            fragment.closePage(); 
        }
        return true;
    }
}
