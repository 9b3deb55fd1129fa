/*
 * Handles touches on the jump panel's root view. On a finger lift while the jump fragment is
 * shown, it hides the soft keyboard from whichever input has focus, then closes the page. It pops
 * the back stack if the host activity exists and the fragment is resumed. Every event returns
 * true, so all touches are consumed here.
 */
package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class JumpDismissTouchListener implements View.OnTouchListener {
      final ProgressJumpFragment fragment;

      JumpDismissTouchListener(ProgressJumpFragment fragment) {
        this.fragment = fragment;
      }

      public boolean onTouch(View v, MotionEvent event) {
        if ((event.getAction() == MotionEvent.ACTION_UP) && (fragment.isJumpShowing())) {
          if (fragment.pageInput.isFocused()) {
            ((InputMethodManager)fragment.getHostActivity().getSystemService("input_method")).hideSoftInputFromWindow(fragment.pageInput.getWindowToken(), 2);
          }
          if (fragment.percentInput.isFocused()) {
            ((InputMethodManager)fragment.getHostActivity().getSystemService("input_method")).hideSoftInputFromWindow(fragment.percentInput.getWindowToken(), 2);
          }
          fragment.closePage();
          if ((fragment.getHostActivity() != null) && (fragment.isResumed()))
            try {
              // Any exception from popping the back stack is caught and ignored, so the touch
              // still returns true.
              fragment.getHostActivity().getSupportFragmentManager().popBackStack();
            }
            catch (Exception e)
            {
            }
        }
        return true;
      }
    }
