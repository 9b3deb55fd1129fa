/*
 * Handles a click on a result-page button according to the action type fixed at construction.
 * Types 0 and -2 try to resume the pending payment and disable resultButton1 only when that
 * succeeds, type 2 opens the pay history, and any other value reopens order confirmation.
 */
package cn.velvinor.recharge;

import android.view.View;

/**
 * 支付结果界面的按钮点击，按动作类型处理
 */
class ButtonActionClickListener implements android.view.View.OnClickListener {

	final RechargeActivityQuick activity;
	private final int actionType;

	ButtonActionClickListener(RechargeActivityQuick activity, final int actionType) {
		this.activity = activity;
		this.actionType = actionType;
	}

	public void onClick(View view) {
		if (actionType == 0) {
			if (activity.resumePendingPayment()) {
				activity.resultButton1.setEnabled(false);
			}
		} else if (actionType == 2) {
			activity.showPayHistory();
		} else if (actionType == -2) {
			if (activity.resumePendingPayment()) {
				activity.resultButton1.setEnabled(false);
			}
		} else {//其他情况重新支付
			activity.showOrderConfirm(activity.selectedOrderIndex);
		}
	}

}
