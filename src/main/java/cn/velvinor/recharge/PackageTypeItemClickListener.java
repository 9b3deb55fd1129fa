/*
 * Unlike PackageItemClickListener, this has no debounce. Each clicked item first sets the
 * activity's paymentType to this PayOption's type, then starts payment for the product at that
 * position.
 */
package cn.velvinor.recharge;

import android.view.View;
import android.widget.AdapterView;

class PackageTypeItemClickListener implements AdapterView.OnItemClickListener {

	final RechargeActivityQuick activity;
	private final PayOption packages;

	PackageTypeItemClickListener(RechargeActivityQuick activity, final PayOption packages) {
		this.activity = activity;
		this.packages = packages;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.paymentType = packages.type;
		activity.startPayment(packages.products[position].productId, null);
	}
}
