/*
 * Runs one payment and returns its outcome to the caller through setResult. onCreate registers the
 * receiver and loads the payment-method data: payData from the params, or else the list a billing
 * load left in productJson. It then looks up the product and hands the order to payOrder, which
 * picks the channel by type and passes it the order and the caller's params as JSON. Replies reach
 * the channel through onActivityResult or SDK broadcasts, and status broadcasts end the screen
 * through finishWithResult.
 */
package cn.velvinor.paymgr.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.paymgr.ChannelFactory;
import cn.velvinor.paymgr.PayChannel;
import cn.velvinor.paymgr.support.PayLog;

/**
 * The pay screen: looks up the chosen product in the loaded payment methods, pays it through
 * its channel and ends with the outcome the channel broadcasts on cn.velvinor.paymgr.action
 * (status 2 ok, 3 fail, 4 cancel, 5 pending). Result codes: 1 paid, 2 pending, 0 failed,
 * -1 cancelled; extras receipt, message, tip1, tip2.
 */
public class IydpayActivity extends Activity {
	static final String EXTRA_PRODUCT = "product_id";
	static final String EXTRA_PARAMS = "params";
	/** Payment methods of the last billing load. */
	static String productJson;

	String type;
	private PayManager payManager;
	private PayChannel channel;
	private String receipt;
	private String transferData;

	private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// SDK replies carry the channel's data and do not end the screen here; the channel
			// handles them.
			if ("cn.velvinor.paymgr.sdk.pay.action".equals(intent.getAction())) {
				if (channel != null)
					channel.handleResult(IydpayActivity.this, intent.getStringExtra("data"));
				return;
			}
			// A missing status defaults to 3, which the switch maps to the failed code 0. Status 1
			// only records the receipt and keeps the screen open.
			int status = intent.getIntExtra("status", 3);
			if (intent.getStringExtra("pay_data") != null)
				receipt = intent.getStringExtra("pay_data");
			switch (status) {
			case 1:
				break;
			case 2:
				finishWithResult(1);
				break;
			case 5:
				finishWithResult(2);
				break;
			case 4:
				finishWithResult(-1);
				break;
			default:
				finishWithResult(0);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payManager = new PayManager(this);
		IntentFilter filter = new IntentFilter("cn.velvinor.paymgr.action");
		filter.addAction("cn.velvinor.paymgr.sdk.pay.action");
		// Registered before any payment starts so that an early broadcast is not missed; onDestroy
		// unregisters it.
		registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		@SuppressWarnings("unchecked")
		Map<String, String> params = (Map<String, String>) getIntent().getSerializableExtra(EXTRA_PARAMS);
		// The caller's params reach the channel as one JSON string, or null when none were sent.
		transferData = params == null ? null : new JSONObject(params).toString();
		if (params != null && params.get("payData") != null)
			payManager.setData(params.get("payData"));
		else if (productJson != null)
			payManager.setData(productJson);
		String info = payManager.findProductInfo(getIntent().getStringExtra(EXTRA_PRODUCT));
		try {
			payOrder(info == null ? null : new JSONObject(info), 0);
		} catch (JSONException e) {
			finishWithResult(0);
		}
	}

	/** Pays an order {type, ...} through its channel; unknown channels fail at once. */
	void payOrder(JSONObject order, int attempt) {
		if (order == null) {
			finishWithResult(0);
			return;
		}
		// The order's own type wins; without one, the type is parsed from the product id.
		type = order.optString("type", payManager.parseChannelType(getIntent().getStringExtra(EXTRA_PRODUCT)));
		channel = ChannelFactory.getChannel(type);
		PayLog.info("IydpayActivity", "pay type=" + type + " attempt=" + attempt);
		if (channel == null) {
			finishWithResult(0);
			return;
		}
		channel.pay(this, order.toString(), transferData);
	}

	/** Asks the billing server for the outcome of an order; the verdict JSON or null. */
	String queryOrder(String payType, String orderId, String verifyNums) {
		try {
			JSONObject receiptObj = new JSONObject();
			receiptObj.put("type", payType);
			receiptObj.put("receipt_data", orderId);
			JSONObject query = new JSONObject();
			query.put("receipt", receiptObj.toString());
			// A missing count is sent as "0".
			query.put("verify_nums", verifyNums == null ? "0" : verifyNums);
			return payManager.verifyReceipt(query.toString());
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (channel != null)
			channel.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		finishWithResult(-1);
	}

	void finishWithResult(int code) {
		// The receiver, the back key and the failure paths can all call this method, so only the
		// first call sets the result.
		if (isFinishing())
			return;
		Intent data = new Intent();
		data.putExtra("receipt", receipt);
		// Codes 1, 2 and -1 get the success, processing and cancelled texts; any other code gets
		// the failure text.
		data.putExtra("message", code == 1 ? "支付成功" : code == 2 ? "支付处理中" : code == -1 ? "支付已取消" : "支付失败");
		data.putExtra("tip1", "");
		data.putExtra("tip2", "");
		setResult(code, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(statusReceiver);
		super.onDestroy();
	}
}
