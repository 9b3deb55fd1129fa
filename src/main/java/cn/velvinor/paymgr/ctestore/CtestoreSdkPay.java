/*
 * Reads the telecom order fields from the server JSON, packs them with a locally built
 * reserved-info string into a Bundle, and starts the SDK activity for a result. If any step
 * throws, a status-3 broadcast with the transfer data is sent instead of the launch.
 */
package cn.velvinor.paymgr.ctestore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.paymgr.core.PayUserManager;
import cn.velvinor.paymgr.support.PayLog;
import cn.velvinor.service.iydsys.DeviceInfo;

import com.bralenix.sms.iap.TypaySdkActivity;

import org.json.JSONObject;

public class CtestoreSdkPay {

	/**
	 * Build the reservedInfo, shortened step by step to fit 150 characters.
	 */
	private String buildReservedInfo(Context ctx, String transactionId) {
		// Merchant and user ids come from the shared user manager; a null user id is later
		// replaced by an empty string.
		final PayUserManager userManager = PayUserManager.getInstance(ctx);
		String merchantId = userManager.getMerchantId();
		String accId = userManager.getUserId();
		PayLog.logInfo("IydpayActivity, accId:" + accId);

		String imei = "";
		// The IMEI defaults to empty when none is available.
		if (DeviceInfo.getImei(ctx) != null) {
			imei = DeviceInfo.getImei(ctx);
		}
		if (accId == null)
			accId = "";
		// Fields are joined with # in a fixed order: merchant, IMEI, account, transaction id.
		String reservedInfo = merchantId + "#" + imei + "#" + accId + "#"
				+ transactionId;
		// Each over-limit step drops one more field but keeps its # separator so the positions
		// stay fixed: IMEI first, then merchant, then account, and last the transaction id.
		// Example: a 160-character full string with a 15-character IMEI shrinks to 145 characters
		// after the first step and is used.
		if (reservedInfo.length() > 150) {
			reservedInfo = merchantId + "##" + accId + "#" + transactionId;
			if (reservedInfo.length() > 150) {
				reservedInfo = "##" + accId + "#" + transactionId;
				if (reservedInfo.length() > 150) {
					reservedInfo = "###" + transactionId;
					if (reservedInfo.length() > 150) {
						reservedInfo = "###";
					}
				}
			}
		}
		return reservedInfo;
	}

	/**
	 * Starts the telecom pay SDK activity with the order data.
	 */
	public void pay(Activity ctx, final String data, final String transferData) {
		// Logs only the length of data, counting null as 0.
		PayLog.info("CtestoreSDKPay", "data length=" + (data == null ? 0 : data.length()));
		PayLog.info("CtestoreSDKPay", "transferData=" + transferData);
		try {
			// Every field except screenhorizontal is required; getString throws for a missing key,
			// which leads to the failure broadcast below.
			final JSONObject root = new JSONObject(data);
			final JSONObject structure = root.getJSONObject("structure");
			String code = structure.getString("code");
			String requestId = structure.getString("requestid");
			String channelId = structure.getString("channelid");
			boolean screenhorizontal = structure.optBoolean(
					"screenhorizontal", false);
			String chargeName = structure.getString("chargename");
			String apSecret = structure.getString("apsecret");
			String appId = structure.getString("appid");
			String transactionId = structure.getString("transaction_id");

			PayLog.info("CtestoreSDKPay", "channelId=" + channelId);
			final Intent intent = new Intent();
			// Some Bundle keys differ from the JSON names, such as code sent as appcode and
			// screenhorizontal as ScreenHorizontal.
			intent.setClass(ctx, TypaySdkActivity.class);
			final Bundle bundle = new Bundle();
			bundle.putString("appid", appId);
			bundle.putString("apsecret", apSecret);
			bundle.putString("appcode", code);
			bundle.putString("requestId", requestId);
			bundle.putBoolean("ScreenHorizontal", screenhorizontal);
			bundle.putString("reservedInfo",
					buildReservedInfo(ctx, transactionId));
			bundle.putString("channelId", channelId);
			bundle.putString("chargeName", chargeName);
			bundle.putString("appName", "Sample Reader");
			bundle.putString("apName", "Sample Publisher Inc");
			intent.putExtras(bundle);
			// The result returns to this Activity's onActivityResult with request code 0;
			// CtestoreChannel and CtestoreResultHandler do not check the request code.
			ctx.startActivityForResult(intent, 0);

		} catch (Exception e) {
			e.printStackTrace();

			// For exception, notify pay fail.
			final Intent intent = new Intent();
			// Uses the same failure status 3 as the result handler, so receivers treat an
			// unreadable order like a failed payment.
			intent.putExtra("status", 3);
			intent.putExtra("transfer_data", transferData);
			intent.setAction("cn.velvinor.paymgr.action");
			intent.setPackage(ctx.getPackageName());
			ctx.sendBroadcast(intent);
		}
	}
}
