/*
 * Consumes every touch it receives by returning true, so touches on the view never reach views
 * beneath it.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final ReaderBgMenuFragment owner;

    ConsumeTouchListener(ReaderBgMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
