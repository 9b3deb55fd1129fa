/*
 * Alipay implementation of PayChannel: pay stores the transfer data and hands the order to
 * AlipaySdkPay, and handleResult later passes the result string, with that stored transfer data,
 * to AlipayResultHandler.
 */
package cn.velvinor.paymgr.alipay;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

import cn.velvinor.paymgr.PayChannel;

public class AlipayChannel implements PayChannel {

	/**
	 * Set by pay and read by handleResult, so handleResult sends null transfer data if pay was not
	 * called on this instance first.
	 */
	private String transferData;

	/**
	 * Alipay results arrive as a string through handleResult, so Activity results are ignored.
	 */
	@Override
	public void onActivityResult(Activity ctx, final int requestCode,
			final int resultCode, final Intent data) {
	}

	@Override
	public void notifyProcessing(Activity ctx, String response) {
		new AlipayLauncher().notifyProcessing(ctx, response);
	}

	@Override
	public void handleResult(Activity ctx, String data) {
		AlipayResultHandler handler = new AlipayResultHandler();
		handler.handleResult(data, transferData, ctx);
	}

	@Override
	public void pay(Activity ctx, final String data,
			final String transferData) {
		this.transferData = transferData;
		final AlipaySdkPay sdkPay = new AlipaySdkPay();
		sdkPay.pay(ctx, data, transferData);
	}

	@Override
	public Map<String, String> getSdkInfo() {
		final AlipayInfo sdkInfo = new AlipayInfo();
		return sdkInfo.getSdkInfo();
	}

}
