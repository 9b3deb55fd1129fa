/*
 * A broadcast receiver that keeps a reference to the result activity; its onReceive does nothing
 * with any intent it gets.
 */
package cn.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NoopReceiver extends BroadcastReceiver
{
  final RechargeActivityResult activity;

  NoopReceiver(RechargeActivityResult activity)
  {
    this.activity = activity;
  }

  public void onReceive(Context context, Intent intent)
  {
  }
}
