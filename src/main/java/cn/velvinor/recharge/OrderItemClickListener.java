/*
 * Opens order confirmation for the row index fixed at construction, and ignores the activity's
 * selected index.
 */
package cn.velvinor.recharge;

import android.view.View;

/**
 * 点击列表项，进入订单确认页面
 */
class OrderItemClickListener implements android.view.View.OnClickListener {
	final RechargeActivityQuick activity;
	private final int index;

	OrderItemClickListener(RechargeActivityQuick activity, final int index) {
		this.activity = activity;
		this.index = index;
	}

	public void onClick(View view) {
		activity.showOrderConfirm(index);
	}
}
