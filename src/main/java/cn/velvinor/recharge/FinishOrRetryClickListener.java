/*
 * On click, just finishes the activity if the current type's recharge is valid; otherwise, if a
 * payment id is stored, re-enables the left button and submits that payment again.
 */
package cn.velvinor.recharge;

import android.view.View;

class FinishOrRetryClickListener implements View.OnClickListener
{
  final RechargeActivityResult activity;

  FinishOrRetryClickListener(RechargeActivityResult activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    if (this.activity.isRechargeValid(this.activity.type))
    {
      this.activity.finish();
    }
    else if (this.activity.payId != null)
    {
      this.activity.leftButton.setEnabled(true);
      this.activity.submitPay(this.activity.payId);
    }
  }
}
