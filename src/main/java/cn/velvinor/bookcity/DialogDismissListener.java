/*
 * Click handler that passes false to the held downloadDialog's sendPayResult, the same call
 * DialogCancelListener makes.
 */
package cn.velvinor.bookcity;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {

    final downloadDialog dialog;

    DialogDismissListener(downloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.sendPayResult(false);
    }
}
