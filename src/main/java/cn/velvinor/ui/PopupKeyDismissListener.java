/*
 * Closes the popup on the back key's key-down and consumes that event; every other key event,
 * including the back key's release, is passed on by returning false.
 */
package cn.velvinor.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Key listener that dismisses the popup window when back is pressed.
 */
class PopupKeyDismissListener implements View.OnKeyListener {

    final BookClickListener host;

    private final PopupWindow popupWindow;

    PopupKeyDismissListener(BookClickListener host, PopupWindow popupWindow) {
        this.host = host;
        this.popupWindow = popupWindow;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }
}
