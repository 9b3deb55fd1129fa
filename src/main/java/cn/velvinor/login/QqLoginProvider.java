/*
 * Runs QQ login through the Tencent SDK. login starts authorization with QqLoginListener. On a
 * response, parseToken copies token, openid and expiry into the shared result and the SDK, then
 * requestUserInfo asks for the profile through QqUserInfoListener, which reports to the callback.
 * onActivityResult has to be forwarded so the SDK can deliver its result. buildParams turns the
 * filled result into the server post.
 */
package cn.velvinor.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.velvinor.service.api.ApiHelper;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class QqLoginProvider implements LoginProvider {
	private Activity activity;
	private Tencent tencent;
	private UserInfo userInfo = null;
	/**
	 * Shared by both listeners, which update and report this same object.
	 */
	LoginResult result = new LoginResult();
	private String appId = "YOUR_QQ_APP_ID";
	IUiListener loginListener = new QqLoginListener(this);
	IUiListener userInfoListener = new QqUserInfoListener(this);
	LoginCallback callback;

	public QqLoginProvider(Activity activity) {
		this.activity = activity;
		tencent = Tencent.createInstance(appId, this.activity);
	}

	final void requestUserInfo() {
		userInfo = new UserInfo(activity, tencent.getQQToken());
		// The request goes out only with a valid session that has an openid. Otherwise nothing is
		// sent and the callback is not called.
		if (ready()) {
			userInfo.getUserInfo(userInfoListener);
		}
	}

	@Override
	public List<NameValuePair> buildParams(LoginResult data) {
		// Profile values such as nick_name or vip_level are null if user info never arrived.
		List<NameValuePair> params = ApiHelper.buildBaseParams("");
		params.add(new BasicNameValuePair("type", data.action));
		params.add(new BasicNameValuePair("app_key", data.appId));
		params.add(new BasicNameValuePair("open_id", data.openId));
		params.add(new BasicNameValuePair("nick_name", data.nickname));
		params.add(new BasicNameValuePair("figure_url", data.figureUrl));
		params.add(new BasicNameValuePair("gender", data.gender));
		params.add(new BasicNameValuePair("is_vip", data.vip));
		params.add(new BasicNameValuePair("vip_level", data.level));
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

    public void parseToken(JSONObject values) {
        try {
			result.accessToken = values.getString("access_token");
			result.openId = values.getString("openid");
			result.expiresIn = values.getString("expires_in");
            // The SDK session is updated only when all three values are non-empty. A missing key
            // throws from getString; that is logged and leaves later fields unset.
            if (! TextUtils.isEmpty(result.accessToken) && ! TextUtils.isEmpty(result.expiresIn) && !TextUtils.isEmpty(result.openId)) {
                tencent.setAccessToken(result.accessToken, result.expiresIn);
                tencent.setOpenId(result.openId);
            }
            Log.i("QQLogin", "initOpenidAndToken mData = " + result);
        } catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void login() {
        Log.i("QQLogin", "logon1");
        // Both branches start the same login, but an invalid session is logged out first.
        if (!tencent.isSessionValid()) {
            Log.i("QQLogin", "logon2");
            tencent.logout(activity);
            tencent.login(activity, "all", loginListener);
        }
        else {
            Log.i("QQLogin", "logon3");
            tencent.login(activity, "all", loginListener);
        }
		// Recorded so that buildParams can send them as app_key and type.
		result.appId = appId;
		result.action = "qq.action";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		tencent.onActivityResult(requestCode, resultCode, data);
	}

	public boolean ready() {
		// Requires a non-null SDK instance, a valid session and an openid in its token.
		return tencent != null && tencent.isSessionValid() && tencent.getQQToken().getOpenId() != null;
	}
}
