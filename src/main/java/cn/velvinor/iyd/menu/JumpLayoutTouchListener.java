/*
 * Consumes every touch on the inner jump layout, so taps inside the panel never reach the root
 * view's handler that would close it.
 */
package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class JumpLayoutTouchListener implements View.OnTouchListener {
      final ProgressJumpFragment fragment;

      JumpLayoutTouchListener(ProgressJumpFragment fragment) {
        this.fragment = fragment;
      }

      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    }
