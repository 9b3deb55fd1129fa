package cn.velvinor.recharge;

import android.view.View;

class ResultRefreshClickListener implements View.OnClickListener
{
  final RechargeActivityResult activity;

  ResultRefreshClickListener(RechargeActivityResult activity)
  {
    this.activity = activity;
  }

  /**
   * Unlike the close and retry listeners, this finishes with code 4097 and 0.
   */
  public void onClick(View v)
  {
    this.activity.finishWithResult(4097, 0);
  }
}
