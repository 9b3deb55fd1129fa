/*
 * On any tap, finishes the result screen through finishWithResult with the GO_BACK code and -1;
 * the clicked view is ignored.
 */
package cn.velvinor.recharge;

import android.view.View;

/**
 * Same outcome as RetryPayClickListener: code 4099, value -1.
 */
class PendingRetryPayClickListener implements View.OnClickListener
{
  final RechargeActivityResult activity;

  PendingRetryPayClickListener(RechargeActivityResult activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    this.activity.finishWithResult(RechargeChildActivity.GO_BACK, -1);
  }
}
