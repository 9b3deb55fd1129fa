package cn.velvinor.recharge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;

/**
 * Keeps the recharge settings of one kind (e.g. "ucRecharge") from the server in sysService for a
 * day: request fetches them, hasCache/isCacheExpired tell whether a fetch is due.
 */
public class RechargeHelper {
	static final long CACHE_MILLIS = 24L * 60 * 60 * 1000;
	private static final String CACHE_KEY = "recharge_config_";
	/** The kind the cache checks look at: the user-centre recharge settings. */
	static final String UC_RECHARGE = "ucRecharge";
	private static final int TAG_RECHARGE_CONFIG = 5460;
	private static final String CONFIG_URL = "http://z.bookstore.example/mobile/reader/recharge/config";

	public boolean hasCache() {
		return ReadingJoyApp.sysService.getLong(CACHE_KEY + UC_RECHARGE + "_time", 0L) > 0;
	}

	public boolean isCacheExpired() {
		long saved = ReadingJoyApp.sysService.getLong(CACHE_KEY + UC_RECHARGE + "_time", 0L);
		return System.currentTimeMillis() - saved > CACHE_MILLIS;
	}

	/** Fetches the settings of the kind and stores them with the time they came. */
	public void request(final String type) {
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1 && msg.obj != null) {
					ReadingJoyApp.sysService.putString(CACHE_KEY + type, (String) msg.obj);
					ReadingJoyApp.sysService.putLong(CACHE_KEY + type + "_time", System.currentTimeMillis());
				}
			}
		};
		String url = CONFIG_URL + "?type=" + type + "&" + ApiHelper.buildQueryString(ReadingJoyApp.appInstance, "");
		new ApiRequest(ReadingJoyApp.appInstance, handler).get(url, TAG_RECHARGE_CONFIG);
	}
}
