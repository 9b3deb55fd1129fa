package cn.velvinor.webview;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A plain PopupWindow that keeps a reference to its dialog.
 */
class ConfirmPopupWindow extends PopupWindow {
    final ConfirmDialog owner;

    ConfirmPopupWindow(ConfirmDialog confirmdialog, View view, int i, int j, boolean flag) {
        super(view, i, j, flag);
        owner = confirmdialog;
    }
}
