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
 * Main recharge screen: loads the payment methods for the user, lists them, and pays the chosen
 * one; the outcome is shown by RechargeActivityResult. Started for request 10664.
 */
public class RechargeActivity extends IydBaseActivity {
	static RechargeData rechargeData;
	static PaymentClient paymentManager;
	private final ActivityMessageHandler handler = new ActivityMessageHandler(this);
	private ListView listView;
	private TextView tipText;
	private String selectedType;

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
		rechargeData = data.parse(result) ? data : null;
		handler.sendEmptyMessage(1010);
	}

	void updateBillingView(RechargeData data) {
		if (data == null || data.items.isEmpty()) {
			tipText.setText("加载列表失败，请重试！");
			return;
		}
		tipText.setText(data.message);
		listView.setAdapter(new RechargeBillAdapter(this, data.items));
	}

	private void payItem(RechargeMemberItem item) {
		if (item == null || item.options.isEmpty() || item.options.get(0).products.length == 0)
			return;
		PayOption option = item.options.get(0);
		selectedType = option.type;
		Map<String, String> params = new HashMap<String, String>();
		params.put("channel_type", UserManager.getChannelType());
		params.put("channel_id", UserManager.getChannelId());
		paymentManager.pay(this, option.products[0].payId, params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PaymentClient.REQUEST_PAY)
			return;
		Intent intent = new Intent(this, RechargeActivityResult.class);
		if (data != null && data.getExtras() != null)
			intent.putExtras(data.getExtras());
		PayOption option = rechargeData == null ? null : rechargeData.findOption(selectedType);
		if (option != null) {
			intent.putExtra("type", option.type);
			intent.putExtra("desc", option.desc);
			intent.putExtra("title", option.title);
			intent.putExtra("estimated_result_time", option.resultTime);
		}
		intent.putExtra("resultcode", resultCode);
		startActivity(intent);
	}
}
