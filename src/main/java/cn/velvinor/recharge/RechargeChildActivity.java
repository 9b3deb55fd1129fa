/*
 * onCreate reads extendedMsg and payData and creates the PaymentClient, so both must exist before
 * a subclass calls pay. A subclass gets products from findProducts or showProducts. pay sends the
 * chosen payId with those values and the channel fields, and keeps it in paidId. The payment reply
 * (REQUEST_PAY) opens RechargeActivityResult with request 100. That screen's returned data is
 * passed on to the caller unchanged, and this screen finishes.
 */
package cn.velvinor.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.paymgr.core.PaymentClient;
import cn.velvinor.user.UserManager;

/**
 * Common part of the recharge sub-screens (confirm, cards, input): the options of the chosen
 * method, paying one product, showing the outcome on RechargeActivityResult and handing its
 * close back as result code plus extra "go" (4098 done, 4099 back).
 */
abstract class RechargeChildActivity extends IydBaseActivity {
	static final int GO_DONE = 4098;
	static final int GO_BACK = 4099;
	String extendedMsg;
	String payData;
	PaymentClient paymentClient;
	String paidId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extendedMsg = getIntent().getStringExtra("extendedMsg");
		payData = getIntent().getStringExtra("payData");
		paymentClient = new PaymentClient(this);
	}

	/** The billing of the screen that opened this one: a membership order carries extendedMsg. */
	RechargeData currentData() {
		// A null or empty extendedMsg selects RechargeActivity's data. Either static may be null,
		// and the callers check for that.
		return TextUtils.isEmpty(extendedMsg) ? RechargeActivity.rechargeData : RechargeActivityMember.rechargeData;
	}

	/** Products of the first option of the given type or method flag. */
	RechargeProduct[] findProducts(String typeOrFlag) {
		RechargeData data = currentData();
		if (data == null || typeOrFlag == null)
			return new RechargeProduct[0];
		// An option type is matched first. Otherwise items are scanned by flag, and a later match
		// overwrites an earlier one, so the last item with that flag and a non-empty options list
		// wins.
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
				// position indexes the same array the titles were built from, so each row maps to
				// its own product.
				onProductClick(products[position]);
			}
		});
		setContentView(list);
		return list;
	}

	/**
	 * By default a tap pays with no extra parameters. Subclasses may override this.
	 */
	void onProductClick(RechargeProduct product) {
		pay(product, null);
	}

	void pay(RechargeProduct product, Map<String, String> extra) {
		Map<String, String> params = new HashMap<String, String>();
		// extendedMsg and payData may go in as null values.
		params.put("extendedMsg", extendedMsg);
		params.put("payData", payData);
		params.put("channel_type", UserManager.getChannelType());
		params.put("channel_id", UserManager.getChannelId());
		// Extra entries overwrite base parameters of the same name, for example a subclass's own
		// channel_id.
		if (extra != null)
			params.putAll(extra);
		// Kept so that onActivityResult can pass it to the result screen as extra "payid".
		paidId = product.payId;
		paymentClient.pay(this, product.payId, params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PaymentClient.REQUEST_PAY) {
			Intent intent = new Intent(this, RechargeActivityResult.class);
			// The payment reply's extras are copied first, and the putExtra calls below overwrite
			// any keys with the same name.
			if (data != null && data.getExtras() != null)
				intent.putExtras(data.getExtras());
			String type = getIntent().getStringExtra("type");
			RechargeData billing = currentData();
			// Only option types are looked up here, with no fallback to item flags as in
			// findProducts. A flag-only caller whose flag is not an option type gets no type, desc
			// or title extras.
			PayOption option = billing == null ? null : billing.findOption(type != null ? type : getIntent().getStringExtra("flag"));
			if (option != null) {
				intent.putExtra("type", option.type);
				intent.putExtra("desc", option.desc);
				intent.putExtra("title", option.title);
				intent.putExtra("estimated_result_time", option.resultTime);
			}
			intent.putExtra("extendedMsg", extendedMsg);
			intent.putExtra("payData", payData);
			intent.putExtra("payid", paidId);
			// The payment's own result code travels as extra "resultcode", because the result
			// screen is started fresh.
			intent.putExtra("resultcode", resultCode);
			startActivityForResult(intent, 100);
		} else if (requestCode == 100 && data != null) {
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// The caller receives go = 4099 (GO_BACK) with RESULT_CANCELED.
		returnResult(GO_BACK, RESULT_CANCELED);
	}

	void returnResult(int go, int resultCode) {
		Intent result = new Intent();
		result.putExtra("go", go);
		setResult(resultCode, result);
		finish();
	}
}
