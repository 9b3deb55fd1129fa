package cn.velvinor.recharge;

import android.view.View;

class DetailClickListener implements View.OnClickListener
{
  final RechargeActivityResult activity;

  DetailClickListener(RechargeActivityResult activity)
  {
    this.activity = activity;
  }

  /**
   * Delegates to requestOrder. The tapped view is not used.
   */
  public void onClick(View v)
  {
    this.activity.requestOrder();
  }
}
