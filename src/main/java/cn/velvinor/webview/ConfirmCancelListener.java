/*
 * Cancel-button handler for ConfirmDialog that only dismisses the dialog's popup and leaves the
 * page open.
 */
package cn.velvinor.webview;

import android.view.View;

class ConfirmCancelListener implements View.OnClickListener {
    final ConfirmDialog owner;

    ConfirmCancelListener(ConfirmDialog dialog) {
        super();
        owner = dialog;
    }

    public void onClick(View view) {
        owner.popup.dismiss();
    }
}
