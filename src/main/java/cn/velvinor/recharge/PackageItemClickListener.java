/*
 * Starts payment for the clicked product of one PayOption, found by its list position, behind a
 * debounce shared through the activity's lastActionTime.
 */
package cn.velvinor.recharge;

import android.view.View;
import android.widget.AdapterView;

class PackageItemClickListener implements AdapterView.OnItemClickListener {

	final RechargeActivityQuick activity;
	private final PayOption packages;

	PackageItemClickListener(RechargeActivityQuick activity, final PayOption packages) {
		this.activity = activity;
		this.packages = packages;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 两秒内的重复点击不处理
		Long now = System.currentTimeMillis();
		// A click counts when more than 2000 ms lie between it and the last accepted click, in
		// either direction, or when no click has been recorded yet (lastActionTime 0). For
		// example, with the last click at 10000, a click at 11500 is dropped and one at 12001
		// starts payment.
		if ((Math.abs(now - activity.lastActionTime) > 2000) || now == 0 || activity.lastActionTime == 0) {
			activity.lastActionTime = now;
			activity.startPayment(packages.products[position].productId, null);
		}
	}
}
