/*
 * Touch listener that returns true for every event, so touches on the view are consumed and go no
 * further.
 */
package cn.velvinor.share;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener {

    final ShareFragment host;
    
    TouchConsumeListener(ShareFragment host) {
        this.host = host;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
