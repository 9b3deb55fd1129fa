/*
 * Shows the carrier items for the index fixed at construction, so each list row needs its own
 * listener instance.
 */
package cn.velvinor.recharge;

import android.view.View;

/**
 * 点击列表项
 */
class CarrierItemClickListener implements android.view.View.OnClickListener {
	final RechargeActivityQuick activity;
	private final int index;

	CarrierItemClickListener(RechargeActivityQuick activity, final int index) {
		this.activity = activity;
		this.index = index;
	}

	public void onClick(View view) {
		activity.showCarrierItems(index);
	}
}
