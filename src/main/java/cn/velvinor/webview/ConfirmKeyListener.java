/*
 * Key listener for the confirm layout that consumes nothing: returning false passes every key on
 * to the default handling.
 */
package cn.velvinor.webview;

import android.view.KeyEvent;
import android.view.View;

class ConfirmKeyListener implements android.view.View.OnKeyListener {
    final ConfirmDialog owner;

    ConfirmKeyListener(ConfirmDialog dialog) {
        super();
        owner = dialog;
    }

    public boolean onKey(View view, int i, KeyEvent keyevent) {
        return false;
    }
}
