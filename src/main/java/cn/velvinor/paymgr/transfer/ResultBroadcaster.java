/*
 * Turns a UnionPay activity result into a broadcast on the paymgr action, limited to the app's
 * package, carrying a status code and the caller's transfer_data.
 */
package cn.velvinor.paymgr.transfer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ResultBroadcaster {
	/**
	 * broadcast pay result
	 */
	public void dispatchResult(Activity activity, Intent data, String transferData) {
		// Status 2 means success, 3 fail and 4 cancel. 3 is also kept for a null result Intent or
		// an unrecognized pay_result value.
		int status = 3;
		if (data == null) {
			// 失败返回
			Intent intent = new Intent();
			intent.putExtra("status",
					status);
			intent.putExtra("transfer_data", transferData);
			intent.setAction("cn.velvinor.paymgr.action");
			intent.setPackage(activity.getPackageName());
			activity.sendBroadcast(intent);
		}
		else {
			// 提取支付结果信息
			Bundle bundle = data.getExtras();
			String result = bundle.getString("pay_result");

			// Comparisons ignore case, so "SUCCESS" also gives status 2.
			if (result.equalsIgnoreCase("success")) {
				status = 2;
			} else if (result.equalsIgnoreCase("fail")) {
				status = 3;
			} else if (result.equalsIgnoreCase("cancel")) {
				status = 4;
			}

			Intent intent = new Intent();
			intent.putExtra("status",
					status);
			intent.putExtra("transfer_data", transferData);
			intent.setAction("cn.velvinor.paymgr.action");
			intent.setPackage(activity.getPackageName());
			activity.sendBroadcast(intent);
		}
	}
}
