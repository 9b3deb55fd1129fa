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

	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		activity.paymentType = packages.type;
		activity.startPayment(packages.products[i].productId, null);
	}
}
