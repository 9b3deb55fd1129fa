package cn.velvinor.recharge;

import android.view.View;

/**
 * 点击列表项
 */
class ItemSelectClickListener implements android.view.View.OnClickListener {
	final RechargeActivityQuick activity;
	private final int index;

	ItemSelectClickListener(RechargeActivityQuick activity, final int index) {
		this.activity = activity;
		this.index = index;
	}

	public void onClick(View view) {
		activity.showCarrierItems(index);
	}
}
