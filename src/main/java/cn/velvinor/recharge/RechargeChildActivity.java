package cn.velvinor.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.paymgr.core.PaymentClient;
import cn.velvinor.user.UserManager;

/**
 * Common part of the recharge sub-screens (confirm, cards, input): the options of the chosen
 * method, paying one product, and handing the outcome back as result code plus extra "go"
 * (4098 done, 4099 back).
 */
abstract class RechargeChildActivity extends IydBaseActivity {
	static final int GO_DONE = 4098;
	static final int GO_BACK = 4099;
	String extendedMsg;
	String payData;
	PaymentClient paymentClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extendedMsg = getIntent().getStringExtra("extendedMsg");
		payData = getIntent().getStringExtra("payData");
		paymentClient = new PaymentClient(this);
	}

	/** The billing of the screen that opened this one. */
	static RechargeData currentData() {
		return RechargeActivityMember.rechargeData != null ? RechargeActivityMember.rechargeData : RechargeActivity.rechargeData;
	}

	/** Products of the first option of the given type or method flag. */
	static RechargeProduct[] findProducts(String typeOrFlag) {
		RechargeData data = currentData();
		if (data == null || typeOrFlag == null)
			return new RechargeProduct[0];
		PayOption option = data.findOption(typeOrFlag);
		if (option == null)
			for (RechargeMemberItem item : data.items)
				if (typeOrFlag.equals(item.flag) && !item.options.isEmpty())
					option = item.options.get(0);
		return option == null ? new RechargeProduct[0] : option.products;
	}

	/** Shows the product titles in a list; a tap calls onProductClick. */
	ListView showProducts(final RechargeProduct[] products) {
		ListView list = new ListView(this);
		String[] titles = new String[products.length];
		for (int i = 0; i < products.length; i++)
			titles[i] = products[i].title + " " + products[i].price + products[i].unit;
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
				onProductClick(products[position]);
			}
		});
		setContentView(list);
		return list;
	}

	void onProductClick(RechargeProduct product) {
		pay(product, null);
	}

	void pay(RechargeProduct product, Map<String, String> extra) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("extendedMsg", extendedMsg);
		params.put("payData", payData);
		params.put("channel_type", UserManager.getChannelType());
		params.put("channel_id", UserManager.getChannelId());
		if (extra != null)
			params.putAll(extra);
		paymentClient.pay(this, product.payId, params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PaymentClient.REQUEST_PAY) {
			Intent result = data == null ? new Intent() : new Intent(data);
			result.putExtra("go", GO_DONE);
			setResult(resultCode, result);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		returnResult(GO_BACK, RESULT_CANCELED);
	}

	void returnResult(int go, int resultCode) {
		Intent result = new Intent();
		result.putExtra("go", go);
		setResult(resultCode, result);
		finish();
	}
}
