/*
 * Handles the user-info reply and the delayed settings request on the view's handler thread. A
 * what 0 reply with arg1 1 and a body is parsed, given the stored user id and posted for display.
 * A what 1999 message opens settings with arg1 as the default tab.
 */
package cn.velvinor.user;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.service.api.ApiHelper;

class UserInfoHandler extends Handler
{
    final UserInfoView owner;

    UserInfoHandler(UserInfoView view)
    {
        this.owner = view;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 0:
                    if (msg.arg1 != 1)
                        break;

                    if (msg.obj != null) {
                        this.owner.userInfo = ApiHelper.parseUserInfo(msg.obj.toString());
                        if (this.owner.userInfo == null)
                            break;
                        // The reply names the account, not the user: the id shown is the current user's.
                        this.owner.userInfo.userId = UserManager.getUSER();
                        this.owner.postUserInfo(this.owner.userInfo);
                    }
                    break;
                case 1999:
                    this.owner.openSettings(msg.arg1, null, null);
                    break;
            }
        } catch (Exception e) {
            // Catching here keeps a parse or display error from propagating out of handleMessage.
            e.printStackTrace();
        }
    }
}
