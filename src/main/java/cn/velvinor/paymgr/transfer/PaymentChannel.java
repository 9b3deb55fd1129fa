/*
 * PayChannel implementation for UnionPay. pay records transferData and launches the UnionPay SDK.
 * onActivityResult turns the result into a status broadcast that carries the recorded
 * transferData. notifyProcessing broadcasts raw pay data, handleResult does nothing, and
 * getSdkInfo returns null through ExtraParams.
 */
package cn.velvinor.paymgr.transfer;

import android.app.Activity;
import android.content.Intent;

import cn.velvinor.paymgr.PayChannel;

import java.util.Map;

public class PaymentChannel implements PayChannel {
	/**
	 * Written by pay and read by onActivityResult, so pay must run first on the same instance;
	 * otherwise a null transfer_data is broadcast.
	 */
	private String transferData = null;

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		ResultBroadcaster resultBroadcaster = new ResultBroadcaster();
		resultBroadcaster.dispatchResult(activity, data, transferData);
	}

	@Override
	public void notifyProcessing(Activity activity, String data) {
		PayBroadcaster broadcaster = new PayBroadcaster();
		broadcaster.sendPayData(activity, data);
	}

	@Override
	public void handleResult(Activity activity, String data) {
	}

	@Override
	public void pay(Activity activity, String data, String transferData) {
		this.transferData = transferData;
		UnionPayLauncher launcher = new UnionPayLauncher();
		launcher.startUnionPay(activity, data, transferData);
	}

	@Override
	public Map<String, String> getSdkInfo() {
		ExtraParams extraParams = new ExtraParams();
		return extraParams.getExtraParams();
	}
}
