/*
 * Dialog button handler that passes the order JSON captured at construction to the activity's
 * payOrder with a second argument of 0, then dismisses the dialog.
 */
package cn.velvinor.paymgr.core;

import android.content.DialogInterface;

import org.json.JSONObject;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final IydpayActivity activity;
    private final JSONObject orderData;

    ConfirmClickListener(IydpayActivity activity, JSONObject orderData) {
        this.activity = activity;
        this.orderData = orderData;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.payOrder(orderData, 0);
        dialog.dismiss();
    }
}
