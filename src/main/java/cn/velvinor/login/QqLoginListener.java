/*
 * Listener for the QQ authorization step. Cancel, error, a null response or an empty JSON object
 * mark the provider's shared result as failed with a reason and pass it to the callback. Any other
 * response has its token parsed and starts the user-info request, whose listener reports the final
 * result.
 */
package cn.velvinor.login;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class QqLoginListener implements IUiListener {
    final QqLoginProvider host;

    QqLoginListener(QqLoginProvider host) {
        this.host = host;
    }
    @Override
    public void onCancel() {
        host.result.success = false;
        host.result.description = "onCancel";
        if (host.callback != null) {
            host.callback.onLoginResult(host.result);
        }
        Log.i("QQLogin", host.result.description);
    }

    @Override
    public void onComplete(Object response) {
        if (response == null) {
            host.result.success = false;
            host.result.description = "response为空， 登录失败";
            if (host.callback != null) {
                host.callback.onLoginResult(host.result);
            }
            Log.i("QQLogin", "loginListener onComplete1 " + host.result);
        }
        else {
            // Assumes the SDK delivers a JSONObject; any other type throws ClassCastException.
            JSONObject jsonResponse = (JSONObject)response;
            Log.i("QQLogin", "loginListener jsonResponse received");
            // After the cast only the length check matters. A non-empty object goes on to
            // parseToken even if it lacks token keys.
            if (jsonResponse != null && jsonResponse.length() == 0) {
                host.result.success = false;
                host.result.description = "jsonResponse为空， 登录失败";
                if (host.callback != null) {
                    host.callback.onLoginResult(host.result);
                }
                Log.i("QQLogin", "loginListener onComplete2 " + host.result);
            }
            else {
                Log.i("QQLogin", "qq登录成功");
                // parseToken runs first so the SDK holds the token and openid that requestUserInfo
                // relies on.
                host.parseToken(jsonResponse);
                host.requestUserInfo();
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
        Log.i("QQLogin", "loginListener onError " + host.result);
    }
}
