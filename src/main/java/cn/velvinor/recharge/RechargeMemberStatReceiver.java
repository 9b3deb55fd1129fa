/*
 * Broadcast receiver that starts a new RechargeStatisticsThread for each broadcast, so the
 * statistics request runs off the main thread that onReceive is called on.
 */
package cn.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RechargeMemberStatReceiver
  extends BroadcastReceiver
{
	final RechargeActivityMember activity;

  RechargeMemberStatReceiver(RechargeActivityMember activity)
  {
	  this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    new RechargeStatisticsThread(this, context, intent).start();
  }
}
