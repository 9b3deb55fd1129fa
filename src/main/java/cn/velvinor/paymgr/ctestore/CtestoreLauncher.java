/*
 * Broadcasts a status-1 intent carrying the response as pay_data, limited to this app's package by
 * setPackage.
 */
package cn.velvinor.paymgr.ctestore;

import android.app.Activity;
import android.content.Intent;

public class CtestoreLauncher {

	public void notifyProcessing(Activity ctx, String response) {
		Intent intent = new Intent("cn.velvinor.paymgr.action");
		intent.putExtra("status", 1);
		intent.putExtra("pay_data", response);
		intent.setPackage(ctx.getPackageName());
		ctx.sendBroadcast(intent);
	}

}
