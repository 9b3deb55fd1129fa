/*
 * Forwards any tap to the quick recharge activity's card payment submission and ignores the
 * clicked view.
 */
package cn.velvinor.recharge;

import android.view.View;

/**
 * 立即支付按钮，开始提交订单
 */
class CardPayClickListener implements android.view.View.OnClickListener {

	final RechargeActivityQuick activity;

	CardPayClickListener(RechargeActivityQuick activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
			activity.submitCardPayment();
	}
}
