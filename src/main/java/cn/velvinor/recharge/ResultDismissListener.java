/*
 * When the dialog it listens to is dismissed, calls cancel(653) on the payment service; 653 is
 * also the code ResultMessageHandler handles for order replies.
 */
package cn.velvinor.recharge;

import android.content.DialogInterface;

class ResultDismissListener implements DialogInterface.OnDismissListener
{
  final RechargeActivityResult activity;

  ResultDismissListener(RechargeActivityResult activity)
  {
    this.activity = activity;
  }

  public void onDismiss(DialogInterface dialog)
  {
    this.activity.getPaymentService().cancel(653);
  }
}
