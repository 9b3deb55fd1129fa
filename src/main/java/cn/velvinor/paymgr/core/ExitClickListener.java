/*
 * Dialog button handler for leaving payment: it finishes the activity with result -1, then
 * dismisses the dialog.
 */
package cn.velvinor.paymgr.core;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final IydpayActivity activity;

    ExitClickListener(IydpayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishWithResult(-1);
        dialog.dismiss();
    }
}
