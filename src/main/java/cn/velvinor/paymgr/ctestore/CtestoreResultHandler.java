/*
 * Converts the telecom SDK activity result into a status broadcast that carries the transfer data
 * and is sent only to the app's own package.
 */
package cn.velvinor.paymgr.ctestore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.paymgr.support.PayLog;

public class CtestoreResultHandler {

	/**
	 * Handles the result from the pay SDK activity and broadcasts the status.
	 */
	public void handleResult(Activity ctx, final Intent data,
			String transferData, final int resultCode) {
		// Only an OK result with data reads the resultCode extra; anything else, such as a
		// cancelled activity, takes the else branch and reports status 3.
		if (data != null && resultCode == Activity.RESULT_OK) {
			Bundle b = data.getExtras();
			final int payResultCode = b.getInt("resultCode");
			PayLog.info("Ctestore", "CtestoreResultHandler handleUnionPayResult payResultCode = "+ payResultCode);
			// Code 0 maps to 2 and 1010 to 4; every other code keeps 3, so payResultCode 1010
			// broadcasts status 4.
			int status = 3;
			switch (payResultCode) {
			case 0:
				// handle success
				status = 2;
				break;
			case 1010:
				status = 4;
				break;
			default:
				break;
			}
			Intent intent = new Intent();
			intent.putExtra("status", status);
			intent.putExtra("transfer_data", transferData);
			intent.setAction("cn.velvinor.paymgr.action");
			intent.setPackage(ctx.getPackageName());
			ctx.sendBroadcast(intent);
		} else {
			PayLog.info("Ctestore", "CtestoreResultHandler handleUnionPayResult data = "+ data);
			PayLog.info("Ctestore", "CtestoreResultHandler handleUnionPayResult resultCode = " + resultCode);
			Intent intent = new Intent();
			intent.putExtra("status", 3);
			intent.putExtra("transfer_data", transferData);
			intent.setAction("cn.velvinor.paymgr.action");
			intent.setPackage(ctx.getPackageName());
			ctx.sendBroadcast(intent);
		}
	}

}
