/*
 * A PopupWindow built by WebPopupController.init that keeps a reference to that controller
 * alongside its content view and size.
 */
package cn.velvinor.webview;

import android.view.View;
import android.widget.PopupWindow;

class WebPopupWindow extends PopupWindow {

    final WebPopupController owner;

    WebPopupWindow(WebPopupController owner, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        this.owner = owner;
    }
}
