package cn.velvinor.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key listener for the comment popup: a back key event closes the popup window, if one is set.
 * Down and up events are treated alike, because the key action is not checked.
 */
class KeyDismissListener implements View.OnKeyListener {
    final CommentPopup dialog;

    KeyDismissListener(CommentPopup dialog) {
        this.dialog = dialog;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false lets back propagate.
        if (keyCode == KeyEvent.KEYCODE_BACK && dialog.popupWindow != null)
            dialog.popupWindow.dismiss();
        return false;
    }
}
