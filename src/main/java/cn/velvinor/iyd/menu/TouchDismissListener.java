/*
 * On a finger lift while the font fragment is shown, closes the font menu and pops the host's back
 * stack if a host activity exists. Every event is consumed, including ones that trigger nothing.
 */
package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {
      final FontMenuFragment menu;

      TouchDismissListener(FontMenuFragment menu) {
        this.menu = menu;
      }

      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && menu.isFontFragmentShown()) {
          menu.closePage();
          if (menu.getHostActivity() != null) {
            menu.getHostActivity().getSupportFragmentManager().popBackStack();
          }
        }
        return true;
      }
    }
