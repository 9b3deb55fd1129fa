/*
 * Pulls the Alipay order string out of the server response and, when one is present, starts an
 * AlipayPayThread to submit it off the calling thread.
 */
package cn.velvinor.paymgr.alipay;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONObject;

import cn.velvinor.paymgr.support.PayLog;

public class AlipaySdkPay {
	
	/**
	 * Expects JSON shaped as a structure object holding alipay_str; empty input, invalid JSON or a
	 * missing key all yield the empty string.
	 */
	public static String getAlipayStr(String structureData) {
		String alipayStr = "";
		if (!TextUtils.isEmpty(structureData)) {
			try {
				final JSONObject root = new JSONObject(structureData);
				final JSONObject data = root.getJSONObject("structure");
				alipayStr = data.getString("alipay_str");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return alipayStr;
	}

	public void pay(Activity ctx, final String response,
			final String transferData) {
		PayLog.info("AlipayWalletSDKPay", "data=" + response);
		PayLog.info("AlipayWalletSDKPay", "transferData=" + transferData);

		final String alipayStr = getAlipayStr(response);
		// An empty order string starts no thread, so no result broadcast follows.
		if (!TextUtils.isEmpty(alipayStr)) {
			final AlipayPayThread payerThread = new AlipayPayThread(this, ctx,
					alipayStr);
			payerThread.start();
		}
	}
}
