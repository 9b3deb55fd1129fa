package cn.velvinor.paymgr.core;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.velvinor.paymgr.PayCallback;

/**
 * Entry of the pay module for the app: sets up the paying user, loads the payment methods and
 * checks receipts on worker threads (callbacks run there), and starts the pay screen
 * (IydpayActivity) for request code 10664.
 */
public class PaymentClient {
	public static final int REQUEST_PAY = 10664;
	private final Activity activity;
	private final PayManager payManager;

	public PaymentClient(Activity activity) {
		this.activity = activity;
		this.payManager = new PayManager(activity);
	}

	/** Sets up the paying user: merchant id, app id and user id (registers when empty). */
	public boolean pay(String tag, PayCallback callback, String merchantId, String appId, String userId) {
		return payManager.setupPayment(callback, merchantId, appId, userId, "");
	}

	/** Starts the pay screen for a product id ("type-index") or pay URL with the given params. */
	public void pay(Activity from, String productId, Map<String, String> params) {
		Intent intent = new Intent(from, IydpayActivity.class);
		intent.putExtra(IydpayActivity.EXTRA_PRODUCT, productId);
		intent.putExtra(IydpayActivity.EXTRA_PARAMS, params == null ? new HashMap<String, String>() : new HashMap<String, String>(params));
		from.startActivityForResult(intent, REQUEST_PAY);
	}

	/** Loads the payment methods (params: iydpay-data, user_id, ...); the callback gets the JSON or null. */
	public void requestBilling(final PayCallback callback, final Map<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				String list = payManager.loadPayList(params == null ? null : new JSONObject(params).toString());
				if (list != null)
					IydpayActivity.productJson = payManager.productJson;
				callback.onResult(list);
			}
		}.start();
	}

	/** Checks a receipt (params: receipt, verify_nums); the callback gets the server's verdict JSON. */
	public void verifyReceipt(final PayCallback callback, final Map<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				callback.onResult(payManager.verifyReceipt(new JSONObject(params).toString()));
			}
		}.start();
	}
}
