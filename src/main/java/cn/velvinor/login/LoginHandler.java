/*
 * Handles the server reply to LoginActivity's user-info post, delivered as what-code 5453. When
 * arg1 is 1 and the JSON body has flag 1, the returned uid is marked logged in. A uid different
 * from the current user switches users, flags a first cloud sync and opens SwitchUser. The same
 * uid opens the main tab instead. Both paths then send a login_success_action broadcast.
 */
package cn.velvinor.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.ui.SwitchUser;
import cn.velvinor.user.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

class LoginHandler extends Handler {
    final LoginActivity activity;

    LoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 5453:
                // The dialog is closed as soon as any 5453 reply arrives, whatever its outcome.
                activity.loadingDialog.dismiss();
                // Only arg1 1 with a non-null body is parsed. Every other reply just closes the
                // dialog.
                if (msg.arg1 == 1 && msg.obj != null) {
                    try {
                        JSONObject jo = new JSONObject(msg.obj.toString());
                        Log.i("LoginDebug", "getUser json=" + jo);
                        int flag = jo.getInt("flag");
                        if (flag == 1) {
                            String uid = jo.getString("loginUid");
                            if (!TextUtils.isEmpty(uid)) {
                                // The old user's flag is cleared before setUser and the new one
                                // set after it, because both calls key on getUSER().
                                if (!uid.equals(UserManager.getUSER())) {
                                    LoginPrefs.setLoggedIn(UserManager.getUSER(), false);
                                    UserManager.setUser(uid);
                                    LoginPrefs.setLoggedIn(UserManager.getUSER(), true);
                                    // Example: uid 42 sets isFirstCloudSync42 to true.
                                    ReadingJoyApp.sysService.putBoolean("isFirstCloudSync"+UserManager.getUSER(), true);
                                    ReadingJoyApp.appInstance.setCloudSyncState(1);
                                    Intent intent = new Intent();
                                    intent.setClass(activity, SwitchUser.class);
                                    activity.startActivity(intent);
                                }
                                else {
                                    LoginPrefs.setLoggedIn(UserManager.getUSER(), true);
                                    Intent intent = new Intent();
                                    intent.setClass(activity, MainTab.class);
                                    // CLEAR_TOP with SINGLE_TOP reuses an existing MainTab
                                    // instance rather than stacking a new one, and TAG_TAB 4 is
                                    // passed to it.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("TAG_TAB", 4);
                                    activity.startActivity(intent);
                                }
                            }
                            // Sent whenever flag is 1, even when uid is empty and no activity was
                            // started.
                            Intent intent = new Intent();
                            intent.setAction("login_success_action");
                            activity.sendBroadcast(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        super.handleMessage(msg);
    }
}
