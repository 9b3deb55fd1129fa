/*
 * Listener for the QQ user-info request, the last step of QQ login. A non-empty JSON reply sets
 * success and copies gender, vip, level, figureurl_qq_1 and nickname into the shared result.
 * Cancel, error, a null reply or an empty reply mark failure with a reason. Each path hands the
 * result to the callback when one is set.
 */
package cn.velvinor.login;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class QqUserInfoListener implements IUiListener {
    final QqLoginProvider host;

    QqUserInfoListener(QqLoginProvider host) {
        this.host = host;
    }

    @Override
    public void onCancel() {
        host.result.success = false;
        host.result.description = "onCancel";
        if (host.callback != null) {
            host.callback.onLoginResult(host.result);
        }
        Log.i("QQLogon", "UserInfoListener onCancel=" + host.result);
    }

    @Override
    public void onComplete(Object response) {
        if (response == null) {
            host.result.success = false;
            host.result.description = "UserInfoListener response为空";
            if (host.callback != null) {
                host.callback.onLoginResult(host.result);
            }
            Log.i("QQLogin", "UserInfoListener onComplete1=" + host.result);
        }
        else {
            JSONObject jsonResponse = (JSONObject) response;
            // Any object with at least one key counts as success. Missing keys become empty
            // strings through optString.
            if (jsonResponse != null && jsonResponse.length() != 0) {
                Log.i("QQLogin", "UserInfoListener jsonResponse=" + jsonResponse);
                // With success true, LoginActivity's onLoginResult goes on to post the user info
                // to the server.
                host.result.success = true;
                host.result.description = "UserInfoListener 获取信息成功";
                host.result.gender = jsonResponse.optString("gender");
                host.result.vip = jsonResponse.optString("vip");
                host.result.level = jsonResponse.optString("level");
                host.result.figureUrl = jsonResponse.optString("figureurl_qq_1");
                host.result.nickname = jsonResponse.optString("nickname");
                if (host.callback != null) {
                    host.callback.onLoginResult(host.result);
                }
                Log.i("QQLogin", "UserInfoListener onComplete3=" + host.result);
            } else {
                host.result.success = false;
                host.result.description = "UserInfoListener jsonResponse为空";
                if (host.callback != null) {
                    host.callback.onLoginResult(host.result);
                }
                Log.i("QQLogin", "UserInfoListener onComplete2=" + host.result);
            }
        }
    }

    @Override
    public void onError(UiError error) {
        host.result.success = false;
        host.result.description = "onError";
        if (host.callback != null) {
            host.callback.onLoginResult(host.result);
        }
        Log.i("QQLogin", "UserInfoListener onError=" + host.result);
    }
}
