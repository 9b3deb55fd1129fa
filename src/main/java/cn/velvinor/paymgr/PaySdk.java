/*
 * Builds a new PaymentClient for each payment and keeps it in a static field, replacing any
 * earlier client.
 */
package cn.velvinor.paymgr;

import android.app.Activity;

import cn.velvinor.paymgr.core.PaymentClient;

public class PaySdk {

	public static PaymentClient sdk = null;
	
	public static boolean pay( Activity ctx, String tag, PayCallback callback, String payToken,
			String subToken, String chargeType ){
		sdk = new PaymentClient(ctx);
		return sdk.pay(tag, callback, payToken, subToken, chargeType);
	}

}
