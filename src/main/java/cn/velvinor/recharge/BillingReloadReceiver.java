/*
 * On any received broadcast, reloads the quick recharge screen's billing info with the activity's
 * map and true; the intent's contents are not read.
 */
package cn.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到广播后重新加载计费数据
 */
class BillingReloadReceiver extends BroadcastReceiver {
	final RechargeActivityQuick activity;

	BillingReloadReceiver(RechargeActivityQuick activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.loadBillingInfo(activity.map, true);
	}

}
