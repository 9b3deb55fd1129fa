/*
 * Opens the order confirmation screen by handing the owning quick-recharge activity to
 * RechargeActivityConfirm.start.
 */
package cn.velvinor.recharge;

import android.view.View;

/**
 * 打开订单确认页面
 */
class ConfirmClickListener implements android.view.View.OnClickListener {
	final RechargeActivityQuick activity;

	ConfirmClickListener(RechargeActivityQuick activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		RechargeActivityConfirm.start(activity);

	}

}
