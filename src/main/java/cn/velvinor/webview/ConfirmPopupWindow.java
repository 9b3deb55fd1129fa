/*
 * A plain PopupWindow that also keeps the ConfirmDialog it belongs to and adds no behaviour of its
 * own.
 */
package cn.velvinor.webview;

import android.view.View;
import android.widget.PopupWindow;

class ConfirmPopupWindow extends PopupWindow {
    final ConfirmDialog owner;

    ConfirmPopupWindow(ConfirmDialog dialog, View view, int width, int height, boolean focusable) {
        super(view, width, height, focusable);
        owner = dialog;
    }
}
