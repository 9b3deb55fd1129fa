/*
 * For each broadcast received, starts a new StatisticsReportThread with that context and intent,
 * so the report request is built and sent off the receiving thread.
 */
package cn.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到广播后，在StatisticsReportThread中上报统计
 */
class StatisticsReceiver extends BroadcastReceiver {
	final RechargeActivityQuick activity;

	StatisticsReceiver(RechargeActivityQuick activity) {
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent) {
		new StatisticsReportThread(this, context, intent).start();
	}

}
