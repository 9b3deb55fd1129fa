/*
 * Implements PayCallback by passing each result string unchanged to RechargeActivity.onPayResult.
 */
package cn.velvinor.recharge;

import cn.velvinor.paymgr.PayCallback;

class PayResultForwarder implements PayCallback
{
  final RechargeActivity activity;

  PayResultForwarder(RechargeActivity activity)
  {
    this.activity = activity;
  }

  public void onResult(String result)
  {
    this.activity.onPayResult(result);
  }
}
