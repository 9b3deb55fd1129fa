/*
 * On click, finishes the result screen through finishWithResult with 4097 and 0.
 */
package cn.velvinor.recharge;

import android.view.View;

class OtherMethodsClickListener implements View.OnClickListener
{
  final RechargeActivityResult activity;

  OtherMethodsClickListener(RechargeActivityResult activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    this.activity.finishWithResult(4097, 0);
  }
}
