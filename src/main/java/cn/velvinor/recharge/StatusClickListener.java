/*
 * Handles the query or submit button according to the type given at construction. Type 2 resumes
 * the pending payment and disables resultButton1 if that succeeds, -2 submits the receipt, and any
 * other type does nothing.
 */
package cn.velvinor.recharge;

import android.view.View;

/**
 * 点击查询按钮，或提交收据
 */
class StatusClickListener implements android.view.View.OnClickListener {
	final RechargeActivityQuick activity;
	private final int actionType;

	StatusClickListener(RechargeActivityQuick activity, final int actionType) {
		this.activity = activity;
		this.actionType = actionType;
	}

	public void onClick(View view) {
		if (actionType == 2) {
			if (activity.resumePendingPayment()) {
				activity.resultButton1.setEnabled(false);
			}
		} else if (actionType == -2) {
			activity.submitReceipt();
		}
	}
}
