/*
 * Calls the activity's refresh on click, the same call the handler makes after a receipt has been
 * saved.
 */
package cn.velvinor.recharge;

import android.view.View;

/**
 * 刷新
 */
class RefreshClickListener implements android.view.View.OnClickListener {
	final RechargeActivityQuick activity;

	RefreshClickListener(RechargeActivityQuick activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.refresh();
	}
}
