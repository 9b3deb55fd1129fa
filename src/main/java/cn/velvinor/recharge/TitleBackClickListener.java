/*
 * The result screen's title-bar back button. It finishes the screen through finishWithResult with
 * go code GO_BACK and result -1, which is Activity.RESULT_OK.
 */
package cn.velvinor.recharge;

import android.view.View;

/**
 * Same outcome as RetryPayClickListener: code 4099, value -1.
 */
class TitleBackClickListener implements View.OnClickListener
{
  final RechargeActivityResult activity;

  TitleBackClickListener(RechargeActivityResult activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    this.activity.finishWithResult(RechargeChildActivity.GO_BACK, -1);
  }
}
