/*
 * Click handler that passes true to sendPayResult on the downloadDialog it holds.
 */
package cn.velvinor.bookcity;

import android.view.View;

class DialogConfirmListener implements View.OnClickListener {
    final downloadDialog dialog;

    DialogConfirmListener(downloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.sendPayResult(true);
    }
}
