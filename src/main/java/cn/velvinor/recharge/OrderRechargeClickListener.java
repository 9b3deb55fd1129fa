/*
 * Opens the web page for the order_recharge entry through the activity's static openWebActivity
 * helper, passing the activity along with that key.
 */
package cn.velvinor.recharge;

import android.view.View;

/**
 * 充值类入口
 */
class OrderRechargeClickListener implements android.view.View.OnClickListener {
	final RechargeActivityQuick activity;

	OrderRechargeClickListener(RechargeActivityQuick activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		RechargeActivityQuick.openWebActivity(activity,"order_recharge");
	}

}
