/*
 * Handles the reply to the Weibo profile request. A JSON reply copies nickname, picture, location
 * and creation date into the provider's shared result and marks it successful. An unparsable reply
 * or a request exception marks it failed. In every case the provider's callback, if one is set,
 * receives the result.
 */
package cn.velvinor.login;

import android.util.Log;

import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final Weibo step, the profile fetch; the only place the Weibo result becomes a success.
 */
class WeiboUserInfoListener implements RequestListener {
    final WeiboLoginProvider host;

    WeiboUserInfoListener(WeiboLoginProvider host) {
        this.host = host;
    }

    @Override
    public void onComplete(String response) {
        try {
            // optString returns an empty string for missing fields, so only a reply that is not a
            // JSON object takes the failure branch.
            JSONObject user = new JSONObject(response);
            host.result.nickname = user.optString("screen_name");
            host.result.figureUrl = user.optString("profile_image_url");
            host.result.location = user.optString("location");
            host.result.createDate = user.optString("created_at");
            host.result.success = true;
            host.result.description = "UserInfoListener 获取信息成功";
        } catch (JSONException e) {
            host.result.success = false;
            host.result.description = "UserInfoListener response无效";
        }
        if (host.callback != null) {
            host.callback.onLoginResult(host.result);
        }
        Log.i("WeiboLogin", "user info " + host.result);
    }

    @Override
    public void onWeiboException(Exception e) {
        host.result.success = false;
        host.result.description = e.getMessage();
        if (host.callback != null) {
            host.callback.onLoginResult(host.result);
        }
    }
}
