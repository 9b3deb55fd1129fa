/*
 * Shows the recharge list. onCreate wires item taps, starts the loader, and asks the pay client
 * for billing data for the current user. The reply arrives in onPayResult, which parses it into
 * the shared static rechargeData and sends message 1010 to the handler. updateBillingView fills
 * the list, or shows an error tip.
 */
package cn.velvinor.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.paymgr.core.PaymentClient;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * Main recharge screen: loads the payment methods for the user and lists them; a tapped method
 * shows its packages (RechargeActivityConfirm), which pays the tapped one and shows the outcome
 * on RechargeActivityResult. Started for request 10664.
 */
public class RechargeActivity extends IydBaseActivity {
	/**
	 * Static and package-visible so other recharge screens read the same data and client; onCreate
	 * replaces the client and each reply replaces the data.
	 */
	static RechargeData rechargeData;
	static PaymentClient paymentManager;
	private final ActivityMessageHandler handler = new ActivityMessageHandler(this);
	private ListView listView;
	private TextView tipText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_recharge);
		listView = (ListView) findViewById(R.id.recharge_list);
		tipText = (TextView) findViewById(R.id.recharge_tip);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				payItem((RechargeMemberItem) parent.getItemAtPosition(position));
			}
		});
		new RechargeLoader(this).load(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		paymentManager = new PaymentClient(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", UserManager.getUSER());
		paymentManager.requestBilling(new PayResultForwarder(this), params);
	}

	/** Billing JSON from the pay module (worker thread); null when loading failed. */
	void onPayResult(String result) {
		RechargeData data = new RechargeData();
		// A failed parse stores null, so readers see no data instead of a half-filled object.
		rechargeData = data.parse(result) ? data : null;
		handler.sendEmptyMessage(1010);
	}

	void updateBillingView(RechargeData data) {
		// Null data and an empty item list both show the retry tip and leave the list as it was.
		if (data == null || data.items.isEmpty()) {
			tipText.setText("加载列表失败，请重试！");
			return;
		}
		tipText.setText(data.message);
		listView.setAdapter(new RechargeBillAdapter(this, data.items));
	}

	private void payItem(RechargeMemberItem item) {
		// Only the first option is used; an item with no options, or whose first option has no
		// products, does nothing.
		if (item == null || item.options.isEmpty() || item.options.get(0).products.length == 0)
			return;
		startActivityForResult(new Intent(this, RechargeActivityConfirm.class).putExtra("type", item.options.get(0).type), 100);
	}
}
