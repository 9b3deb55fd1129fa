/*
 * A timer task that sets the activity's query deadline to a moment already past. It then sends
 * message 524546 to the activity's handler.
 */
package cn.velvinor.recharge;

import java.util.TimerTask;

class DelayedRefreshTask extends TimerTask
{
  final RechargeActivityResult activity;

  DelayedRefreshTask(RechargeActivityResult activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    this.activity.queryDeadline = System.currentTimeMillis() - 1L;
    this.activity.mHandler.sendEmptyMessage(524546);
  }
}
