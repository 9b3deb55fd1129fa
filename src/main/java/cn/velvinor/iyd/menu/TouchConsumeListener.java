/*
 * Consumes every touch it receives and does nothing else, so those touches go no further than the
 * view it is set on.
 */
package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener {
      final FontMenuFragment menu;

      TouchConsumeListener(FontMenuFragment menu) {
        this.menu = menu;
      }

      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    }
