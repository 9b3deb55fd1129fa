/*
 * Calls the owning controller's destroy each time its popup window is dismissed.
 */
package cn.velvinor.webview;

import android.widget.PopupWindow;

class WebPopupDismissListener implements PopupWindow.OnDismissListener {

    final WebPopupController owner;

    WebPopupDismissListener(WebPopupController owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {

        owner.destroy();
    }
}
