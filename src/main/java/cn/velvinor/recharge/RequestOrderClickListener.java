/*
 * On click, asks the result activity for a new order through requestOrder.
 */
package cn.velvinor.recharge;

import android.view.View;

class RequestOrderClickListener implements View.OnClickListener
{
  final RechargeActivityResult activity;

  RequestOrderClickListener(RechargeActivityResult activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    this.activity.requestOrder();
  }
}
