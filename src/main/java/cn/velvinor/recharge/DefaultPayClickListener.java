package cn.velvinor.recharge;

import android.view.View;

/**
 * 点击按钮，继续支付
 */
class DefaultPayClickListener implements android.view.View.OnClickListener {
	final RechargeActivityQuick activity;

	DefaultPayClickListener(RechargeActivityQuick activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.showOrderConfirm(activity.selectedOrderIndex);
	}

}
