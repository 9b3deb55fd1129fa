package com.miverel.sunshinereader.logo;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.MiverelUser;
import cn.velvinor.service.api.RequestState;
import cn.velvinor.user.UserManager;

/**
 * Replies of the launch requests: 5432 registers the device's user, 5438 checks the binding of a
 * known user. Either reply, ok or failed, lets the launch screen go on.
 */
class LaunchHandler extends Handler {

    static final int TAG_REGISTER = 5432;
    static final int TAG_CHECK_BIND = 5438;

    final logo activity;

    LaunchHandler(logo activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case TAG_REGISTER:
                MiverelUser user = msg.arg1 == 1 ? ApiHelper.parseMiverelUser((String) msg.obj) : null;
                if (user != null && user.userId != null && user.userId.length() > 0) {
                    UserManager.setUser(user.userId);
                    ApiHelper.defaultCode = user.userId;
                    RequestState.registerState = 2;
                } else {
                    RequestState.registerState = 3;
                }
                activity.reportLaunch();
                break;
            case TAG_CHECK_BIND:
                activity.reportLaunch();
                break;
            default:
                break;
        }
    }
}
