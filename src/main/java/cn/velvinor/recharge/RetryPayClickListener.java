/*
 * On click, finishes the result screen through finishWithResult with RechargeChildActivity.GO_BACK
 * and -1.
 */
package cn.velvinor.recharge;

import android.view.View;

class RetryPayClickListener implements View.OnClickListener
{
  final RechargeActivityResult activity;

  RetryPayClickListener(RechargeActivityResult activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    this.activity.finishWithResult(RechargeChildActivity.GO_BACK, -1);
  }
}
