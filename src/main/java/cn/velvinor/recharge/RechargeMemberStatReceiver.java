package cn.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RechargeMemberStatReceiver
  extends BroadcastReceiver
{
	final RechargeActivityMember activity;

  RechargeMemberStatReceiver(RechargeActivityMember paramRechargeActivityMember)
  {
	  this.activity = paramRechargeActivityMember;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    new RechargeStatisticsThread(this, paramContext, paramIntent).start();
  }
}
