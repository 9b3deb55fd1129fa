package cn.velvinor.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for the comment popup. It calls the popup's showKeyboardDelayed when a touch ends
 * with ACTION_UP; down and move events trigger nothing.
 */
class TouchDismissListener implements View.OnTouchListener {
    final CommentPopup dialog;

    TouchDismissListener(CommentPopup dialog) {
        this.dialog = dialog;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch.
        if (event.getAction() == MotionEvent.ACTION_UP)
            dialog.showKeyboardDelayed();
        return true;
    }
}
