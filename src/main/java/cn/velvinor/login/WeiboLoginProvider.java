/*
 * Runs Weibo login through the Weibo SDK. login creates the SDK objects, records app key and
 * action in the shared result, and calls startAuth, which picks one of two auth flows that both
 * report to WeiboWebAuthListener. requestUserInfo then fetches the profile through
 * WeiboUserInfoListener, or fails at once without a token. buildParams turns the result, including
 * location and a reformatted creation date, into the server post.
 */
package cn.velvinor.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.velvinor.service.api.ApiHelper;

import com.sina.weibo.sdk.api.a.r;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WeiboLoginProvider implements LoginProvider {

	private final String appKey = "YOUR_WEIBO_APP_KEY";
	private final String redirectUri = "http://sns.whalecloud.com/sina2/callback";
	private String scope = "follow_app_official_microblog";
	com.sina.weibo.sdk.api.a.i sinaApi;
	Activity activity;
	/**
	 * One result per provider, updated by its listeners and passed to the callback.
	 */
	LoginResult result = new LoginResult();
	LoginCallback callback;
	/**
	 * Read by requestUserInfo and null until assigned.
	 */
	com.sina.weibo.sdk.a.a_2 accessToken;
	private com.sina.weibo.sdk.a.a.a_2 ssoHandler;
	private com.sina.weibo.sdk.a.b_2 webAuthHandler;

	public WeiboLoginProvider(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Parses with the Date(String) constructor, which throws IllegalArgumentException on
	 * unparseable text. The date is rewritten as yyyy-MM-dd HH:mm:ss in the default time zone, and
	 * an empty or null date gives an empty string.
	 */
	private String formatDate(String date) {
		if (TextUtils.isEmpty(date)) {
			return "";
		}
		else {
			Date createDate = new Date(date);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return format.format(createDate);
		}
	}

	final void requestUserInfo() {
		// Without a token the failure goes to the callback immediately and no request is made.
		if (accessToken == null) {
			result.success = false;
			result.description = "accessToken为空";
			if (callback != null) {
				callback.onLoginResult(result);
			}
		}
		else {
			WeiboUserInfoListener listener = new WeiboUserInfoListener(this);
			com.sina.weibo.sdk.c.d userTask = new com.sina.weibo.sdk.c.d(accessToken);
			// Long.valueOf throws NumberFormatException for a non-numeric uid.
			userTask.a(Long.valueOf(accessToken.getUid()), listener);
		}
	}

	private void startAuth() {
		// The first flow runs only when both checks on sinaApi return true; otherwise the second
		// flow runs.
		if (isSsoReady()) {
			startSsoAuth();
		} else {
			startWebAuth();
		}
	}

	private boolean isSsoReady() {
		return sinaApi.HT() && sinaApi.HU();
	}


	private void startSsoAuth() {
		// Built around webAuthHandler, so this needs login to have created it first.
		ssoHandler = new com.sina.weibo.sdk.a.a.a_2(activity, webAuthHandler);
		WeiboWebAuthListener listener = new WeiboWebAuthListener(this);
		ssoHandler.b(listener);
	}

	private void startWebAuth() {
		WeiboWebAuthListener listener = new WeiboWebAuthListener(this);
		webAuthHandler.a(listener);
	}

	@Override
	public List<NameValuePair> buildParams(LoginResult data) {
		List<NameValuePair> params = ApiHelper.buildBaseParams("");
		params.add(new BasicNameValuePair("type", data.action));
		params.add(new BasicNameValuePair("app_key", data.appId));
		params.add(new BasicNameValuePair("open_id", data.openId));
		params.add(new BasicNameValuePair("nick_name", data.nickname));
		params.add(new BasicNameValuePair("figure_url", data.figureUrl));
		params.add(new BasicNameValuePair("location", data.location));
		params.add(new BasicNameValuePair("create_date", formatDate(data.createDate)));
		params.add(new BasicNameValuePair("access_token", data.accessToken));
		params.add(new BasicNameValuePair("expire_in", data.expiresIn));
		return params;
	}

	@Override
	public void setCallback(LoginCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onLoginIntent(Intent intent) {

	}

	@Override
	public void login() {
		// sinaApi and webAuthHandler are created before startAuth, which uses both of them.
		sinaApi = r.at(activity, appKey);
        webAuthHandler = new com.sina.weibo.sdk.a.b_2(activity, appKey, redirectUri, scope);
		result.appId = appKey;
		result.action = "sina.action";
		startAuth();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ssoHandler is set only by the first flow, so activity results are dropped until that
		// flow has started.
		if (ssoHandler != null) {
			ssoHandler.a(requestCode, resultCode, data);
		}
	}
}
