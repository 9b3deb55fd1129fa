/*
 * On click, finishes the result screen through finishWithResult with RechargeChildActivity.GO_DONE
 * and -1.
 */
package cn.velvinor.recharge;

import android.view.View;

class CloseResultClickListener implements View.OnClickListener
{
  final RechargeActivityResult activity;

  CloseResultClickListener(RechargeActivityResult activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    this.activity.finishWithResult(RechargeChildActivity.GO_DONE, -1);
  }
}
