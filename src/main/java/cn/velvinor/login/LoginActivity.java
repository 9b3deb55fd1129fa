/*
 * Hosts a login web page and bridges it to native third-party login. The page sends JSON messages
 * that shouldOverrideUrl parses. A native_call whose appFunc is qq_login, weibo_login or
 * wechat_login creates the matching LoginProvider, which reports back through onLoginResult. A
 * successful result is posted to the server with the provider's parameters plus action and ref,
 * and LoginHandler handles the reply under what-code 5453 while a waiting dialog shows. ref and
 * action come from the launching intent in onCreate and are also appended to the page URL.
 */
package cn.velvinor.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.service.webapi.WebApiUrls;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.webview.BaseClientToWeb;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseClientToWeb implements LoginCallback {
	/**
	 * ref from the latest native_call message, sent as the ref parameter of the user-info post. It
	 * is kept apart from the intent's ref field.
	 */
	private String jsRef;
	private String ref;

	private FrameLayout headLayout2;
	private LoginReceiver loginReceiver;
	/**
	 * Provider of the current login attempt, replaced on each recognised native_call.
	 * LoginReceiver and onActivityResult read it, and it is null until the first attempt.
	 */
	LoginProvider loginProvider;
	WaitingDialog loadingDialog;
	private ScrollTextView titleView;
	private String mAction;

	/**
	 * Posts with a new LoginHandler so the reply arrives as message 5453. If the provider returns
	 * null params, action and ref are not added and null is posted.
	 */
	private void loadUserInfo(LoginResult data) {
		ApiRequest request = new ApiRequest(this, new LoginHandler(LoginActivity.this));
		List<NameValuePair> params = loginProvider.buildParams(data);
		if (params != null) {
			params.add(new BasicNameValuePair("action", mAction));
			params.add(new BasicNameValuePair("ref", jsRef));
		}
		Log.i("LoginDebug", "getUser params count=" + (params == null ? 0 : params.size()));
		request.post(WebApiUrls.LIKE_URL, params, 5453);
	}

	@Override
	public void onLoginResult(LoginResult result) {
		// On success the dialog stays up until LoginHandler dismisses it on the server reply. On
		// failure it is closed at once.
		if (result.success) {
			loadUserInfo(result);
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
		else {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	@Override
	public boolean shouldOverrideUrl(WebView view, String url) {
		JSONObject jo = null;
		try {
			// The url argument is parsed as JSON text. Anything else throws JSONException, which
			// is logged, and false is returned.
			jo = new JSONObject(url);
			String apiName = jo.getString("apiName");
			JSONObject params = jo.optJSONObject("params");
			if (apiName.contentEquals("native_call") && params != null) {
				String function = params.optString("appFunc");
				// jsRef is overwritten for every native_call, even when appFunc matches none of
				// the three names.
				jsRef = params.optString("ref");
				if ("qq_login".equals(function)) {
					loginProvider = new QqLoginProvider(this);
					loginProvider.setCallback(this);
					loginProvider.login();
				}
				else if ("weibo_login".equals(function)) {
					loginProvider = new WeiboLoginProvider(this);
					loginProvider.setCallback(this);
					loginProvider.login();
				}
				else if ("wechat_login".equals(function)) {
					loginProvider = new WechatLoginProvider(this);
					loginProvider.setCallback(this);
					loginProvider.login();
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		// false is returned in every case, including after a login has been started.
		return false;
	}

	@Override
	public String getPageUrl() {
		Bundle bundle = getIntent().getExtras();
		String url = bundle.getString("url");
		// Example: url page?x=1 with ref r and action a gives page?x=1&ref=r&operation=a. An empty
		// or null url is returned unchanged.
		if (!TextUtils.isEmpty(url)) {
			if (url.contains("?")) {
				url = url + "&ref=" + ref + "&operation=" + mAction;
			}
			else {
				url = url + "?ref=" + ref + "&operation=" + mAction;
			}
		}
		return url;
	}

	public void initViews() {
		closeLayout.setVisibility(View.VISIBLE);
		headLayout2 = (FrameLayout)findViewById(R.id.head_layout);
		headLayout2.setVisibility(View.VISIBLE);
		titleView = (ScrollTextView) findViewById(R.id.title);
		titleView.setText(getPageTitle());
	}

	public String getPageTitle() {
		return getIntent().getExtras().getString("title");
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void setLoadingState(boolean isLoading) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the result to the current provider so its SDK can finish the login flow.
		if (loginProvider != null) {
			loginProvider.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ref and mAction are read before super.onCreate runs, so they are already set if the base
		// class builds the page URL during it.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			ref = bundle.getString("ref");
			mAction = bundle.getString("action");
		}
		super.onCreate(savedInstanceState);

		loginReceiver = new LoginReceiver(this);
		// The dialog must exist before any onLoginResult call, since that method uses it without a
		// null check.
		loadingDialog = WaitingDialog.create(this, "载入中，请稍候...", new LoginDismissListener(this));
		initViews();
		// Login broadcasts must use exactly this action string to reach LoginReceiver, and come from
		// this app: other apps cannot reach it.
		register(this, loginReceiver, "cn.velvinor.login.aciton");
	}

	@Override
	public void onDestroy() {
		// Removes the receiver registered in onCreate.
		unregisterReceiver(loginReceiver);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
