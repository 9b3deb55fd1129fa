/*
 * Implements WeChat login: login stamps the shared result with the app id and action, and fails at
 * once if the WeChat app is missing. onLoginIntent takes the authorisation code from the
 * broadcast, and buildParams turns the result into request parameters. Every outcome goes through
 * report, which sets success and description on the one result and hands it to the callback.
 */
package cn.velvinor.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.velvinor.service.api.ApiHelper;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * WeChat login: WeChat authorises in its own app, and the authorisation code comes back in the
 * login broadcast (onLoginIntent, extra "code"). The server exchanges the code for the user.
 */
public class WechatLoginProvider implements LoginProvider {
	private final String appId = "YOUR_WECHAT_APP_ID";
	private final IWXAPI api;
	/**
	 * A single result object is reused, so each report overwrites the previous outcome and the
	 * callback always gets this same instance.
	 */
	LoginResult result = new LoginResult();
	LoginCallback callback;

	public WechatLoginProvider(Activity activity) {
		api = WXAPIFactory.createWXAPI(activity, appId);
		api.registerApp(appId);
	}

	@Override
	public void login() {
		result.appId = appId;
		result.action = "wechat.action";
		if (!api.isWXAppInstalled()) {
			report(false, "微信未安装");
		}
	}

	@Override
	public void setCallback(LoginCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onLoginIntent(Intent intent) {
		// A null intent or an empty code means failure, but the code is stored in accessToken
		// either way, and buildParams sends it as "code".
		String code = intent == null ? null : intent.getStringExtra("code");
		result.accessToken = code;
		if (TextUtils.isEmpty(code))
			report(false, "微信授权失败");
		else
			report(true, "微信授权成功");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public List<NameValuePair> buildParams(LoginResult data) {
		List<NameValuePair> params = ApiHelper.buildBaseParams("");
		params.add(new BasicNameValuePair("type", data.action));
		params.add(new BasicNameValuePair("app_key", data.appId));
		params.add(new BasicNameValuePair("code", data.accessToken));
		return params;
	}

	private void report(boolean success, String description) {
		result.success = success;
		result.description = description;
		if (callback != null)
			callback.onLoginResult(result);
	}
}
