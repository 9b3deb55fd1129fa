/*
 * Contract for each payment channel: pay starts a payment, and results come back through an
 * Activity result, a result string or a processing notice.
 */
package cn.velvinor.paymgr;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

public interface PayChannel {

	public void onActivityResult(Activity ctx, final int requestCode,final int resultCode, final Intent data);
	public void notifyProcessing(Activity ctx, String response );
	public void handleResult(Activity ctx, String data);
	public void pay(Activity ctx, final String data, final String transferData );
	/**
	 * May return null, as the Alipay channel does.
	 */
	public Map<String, String> getSdkInfo();

}
