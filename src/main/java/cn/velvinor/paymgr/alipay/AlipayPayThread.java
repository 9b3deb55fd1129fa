/*
 * Worker thread that passes the order string to the Alipay library object and broadcasts the
 * string it returns, under the data extra, to the app's own package only.
 */
package cn.velvinor.paymgr.alipay;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.f;

import cn.velvinor.paymgr.support.PayLog;

class AlipayPayThread extends Thread {
	final AlipaySdkPay sdkPay;
	private final Activity ctx;
	private final String orderInfo;

	AlipayPayThread(AlipaySdkPay sdkPay, Activity ctx, String orderInfo) {
		this.sdkPay = sdkPay;
		this.ctx = ctx;
		this.orderInfo = orderInfo;
	}

	@Override
	public void run() {
		final f payer = new f(ctx);
		PayLog.info("AlipayWalletPayer payer", "orderInfo = " + orderInfo);
		final String response = payer.mm(orderInfo);
		final Intent intent = new Intent("cn.velvinor.paymgr.sdk.pay.action");
		intent.putExtra("data", response);
		intent.setPackage(ctx.getPackageName());
		ctx.sendBroadcast(intent);
		// A Thread built without a Runnable does nothing in Thread.run, so this call adds no work.
		super.run();
	}
}
