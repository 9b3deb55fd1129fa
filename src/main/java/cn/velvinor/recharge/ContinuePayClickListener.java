/*
 * Opens order confirmation for the activity's selected order index, which is read at tap time
 * rather than when the listener is built.
 */
package cn.velvinor.recharge;

import android.view.View;

/**
 * 点击按钮，继续支付
 */
class ContinuePayClickListener implements android.view.View.OnClickListener {
	final RechargeActivityQuick activity;

	ContinuePayClickListener(RechargeActivityQuick activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.showOrderConfirm(activity.selectedOrderIndex);
	}

}
