/*
 * Telecom store implementation of PayChannel: pay stores the transfer data and starts the SDK
 * activity through CtestoreSdkPay, and the result returns through onActivityResult, which
 * CtestoreResultHandler turns into a status broadcast.
 */
package cn.velvinor.paymgr.ctestore;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

import cn.velvinor.paymgr.PayChannel;

public class CtestoreChannel implements PayChannel {

	/**
	 * Stored by pay for the later onActivityResult, so the same channel instance must receive that
	 * result to report the right transfer data.
	 */
	private String transferData;

	@Override
	public void onActivityResult(Activity ctx, final int requestCode,
			final int resultCode, final Intent data) {
		final CtestoreResultHandler handler = new CtestoreResultHandler();
		handler.handleResult(ctx, data, transferData, resultCode);
	}

	@Override
	public void notifyProcessing(Activity ctx, String response) {
		new CtestoreLauncher().notifyProcessing(ctx, response);
	}

	/**
	 * Results for this channel arrive through onActivityResult, so the string path does nothing.
	 */
	@Override
	public void handleResult(Activity ctx, String data) {
	}

	@Override
	public void pay(Activity ctx, final String data,
			final String transferData) {
		this.transferData = transferData;
		final CtestoreSdkPay sdkPay = new CtestoreSdkPay();
		sdkPay.pay(ctx, data, transferData);
	}

	@Override
	public Map<String, String> getSdkInfo() {
		final CtestoreInfo sdkInfo = new CtestoreInfo();
		return sdkInfo.getSdkInfo();
	}

}
