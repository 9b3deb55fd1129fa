/*
 * OK-button handler: closes the page through the menu's web view bridge, then dismisses the
 * confirm popup.
 */
package cn.velvinor.webview;

import android.view.View;

class ConfirmOkListener implements View.OnClickListener {
    final ConfirmDialog owner;

    ConfirmOkListener(ConfirmDialog dialog) {
        super();
        owner = dialog;
    }

    public void onClick(View view) {
        owner.owner.webView.closePage();
        owner.popup.dismiss();
    }
}
