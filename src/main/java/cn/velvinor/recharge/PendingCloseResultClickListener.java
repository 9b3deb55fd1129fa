/*
 * On any tap, finishes the result screen through finishWithResult with the GO_DONE code and -1;
 * the clicked view is ignored.
 */
package cn.velvinor.recharge;

import android.view.View;

/**
 * Same outcome as CloseResultClickListener: code 4098, value -1.
 */
class PendingCloseResultClickListener implements View.OnClickListener
{
  final RechargeActivityResult activity;

  PendingCloseResultClickListener(RechargeActivityResult activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    this.activity.finishWithResult(RechargeChildActivity.GO_DONE, -1);
  }
}
