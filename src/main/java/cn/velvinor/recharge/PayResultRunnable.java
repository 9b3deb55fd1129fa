/*
 * Runs on a background thread: it saves the result as a receipt, then posts 524547 so the
 * activity's handler rebuilds the order screens.
 */
package cn.velvinor.recharge;

/**
 * 保存支付收据，然后通知界面刷新
 */
class PayResultRunnable implements Runnable {
	final PayResultCallback owner;
	private final String result;

	PayResultRunnable(PayResultCallback owner, String result) {
		this.owner = owner;
		this.result = result;
	}

	public void run() {
		owner.activity.billingData.saveReceipt(result);
		owner.activity.mHandler.sendEmptyMessage(524547);
	}
}
