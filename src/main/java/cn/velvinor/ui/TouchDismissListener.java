package cn.velvinor.ui;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {
    final CommentPopup dialog;

    TouchDismissListener(CommentPopup dialog) {
        this.dialog = dialog;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Action 1 is ACTION_UP. Returning true consumes every touch.
        if (event.getAction() == 1)
            dialog.showKeyboardDelayed();
        return true;
    }
}
