/*
 * Handles a status click. Outside normal mode, a click does nothing.
 */
package cn.velvinor.recharge;

import android.view.View;

class QueryStatusClickListener implements View.OnClickListener
{
  final RechargeActivityResult activity;

  QueryStatusClickListener(RechargeActivityResult activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    if ((this.activity.isNormalMode()) && (!this.activity.isQueryExpired())) {
      // The first click before expiry sets queryStarted and posts the status at once. Later clicks
      // before expiry post it after 1000 ms.
      if (!this.activity.queryStarted)
      {
        this.activity.queryStarted = true;
        this.activity.postStatusMessage(true, 1, "正在处理中");
      } else {
        this.activity.postStatusMessageDelayed(true, 1, "正在处理中", 1000);
      }
    }
    else if (this.activity.isNormalMode())
    {
      // Once the query has expired, a click starts a new order query.
      this.activity.queryOrder(true, true);
    }
  }
}
