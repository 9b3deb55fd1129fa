/*
 * Dialog button handler that closes the payment activity with result code -1 and then dismisses
 * its dialog.
 */
package cn.velvinor.paymgr.core;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final IydpayActivity activity;

    DismissClickListener(IydpayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishWithResult(-1);
        dialog.dismiss();
    }
}
