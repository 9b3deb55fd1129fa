/*
 * Receives the payment result string and hands it to a new PayResultRunnable thread, so that
 * saving the receipt stays off the calling thread.
 */
package cn.velvinor.recharge;

import cn.velvinor.paymgr.PayCallback;

/**
 * 支付结果回调
 */
class PayResultCallback implements PayCallback {
	final RechargeActivityQuick activity;

	PayResultCallback(RechargeActivityQuick activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(final String result) {//在后台线程中保存收据
		new Thread(new PayResultRunnable(PayResultCallback.this, result)).start();

	}

}
