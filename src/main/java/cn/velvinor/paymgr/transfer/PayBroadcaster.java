/*
 * Broadcasts pay data with status 1 on the paymgr action, delivered only to the app's own package.
 */
package cn.velvinor.paymgr.transfer;

import android.app.Activity;
import android.content.Intent;

/**
 * 支付信息广播
 */
public class PayBroadcaster {

	public void sendPayData(Activity activity, String data) {
		Intent intent = new Intent("cn.velvinor.paymgr.action");
		intent.putExtra("status",
				1);
		intent.putExtra("pay_data", data);
		intent.setPackage(activity.getPackageName());
		activity.sendBroadcast(intent);
	}
}
