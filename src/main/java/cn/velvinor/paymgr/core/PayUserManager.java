/*
 * Stores the paying user's id and the merchant, app, version and channel settings as strings in
 * one private preferences file, reached through a process-wide singleton. Reads return an empty
 * string for a missing key, and writes store null as empty, so callers test with isEmpty rather
 * than null. Each write commits synchronously before the setter returns.
 */
package cn.velvinor.paymgr.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.velvinor.paymgr.PayCallback;
import cn.velvinor.service.api.ApiHelper;

/**
 * The paying user and the merchant/channel settings the billing requests carry, kept in the
 * "iydpay_user" preferences.
 */
public class PayUserManager {
	private static PayUserManager instance;
	private final SharedPreferences prefs;

	private PayUserManager(Context context) {
		prefs = context.getSharedPreferences("iydpay_user", Context.MODE_PRIVATE);
	}

	public static synchronized PayUserManager getInstance(Context context) {
		if (instance == null)
			instance = new PayUserManager(context.getApplicationContext() == null ? context : context.getApplicationContext());
		return instance;
	}

	private String get(String key) {
		return prefs.getString(key, "");
	}

	private void set(String key, String value) {
		prefs.edit().putString(key, value == null ? "" : value).commit();
	}

	public String getMerchantId() { return get("merchant_id"); }
	public void setMerchantId(String v) { set("merchant_id", v); }
	public String getAppId() { return get("app_id"); }
	public void setAppId(String v) { set("app_id", v); }
	public void setAlipayUserId(String v) { set("alipay_user_id", v); }
	public String getVersion() { return get("version"); }
	public void setVersion(String v) { set("version", v); }
	public String getPresetChannelNum() { return get("channel_id_preset"); }
	public void setPresetChannelNum(String v) { set("channel_id_preset", v); }
	public String getChannelType() { return get("channel_type"); }
	public void setChannelType(String v) { set("channel_type", v); }
	public String getChannelId() { return get("channel_id"); }
	public void setChannelId(String v) { set("channel_id", v); }
	public void setIMSI(String v) { set("imsi", v); }
	public String getUserId() { return get("user_id"); }

	public void saveUser(String userId) {
		set("user_id", userId);
	}

	/**
	 * Without a user id there is no paying user; the billing server registers users, so the
	 * callback is told "unregistered" until a user id is saved.
	 */
	public void register(PayCallback callback, boolean force) {
		if (callback != null)
			callback.onResult(ensureRegistered() ? getUserId() : null);
	}

	public boolean ensureRegistered() {
		// The empty string that get returns for a missing key counts as unregistered.
		return !TextUtils.isEmpty(getUserId());
	}

	public String getInstalledPayApps() {
		return ApiHelper.buildInstalledPayApps();
	}
}
