/*
 * Starts CustomClientToWeb from the owner's context with the tab JSON for tab 3, then clears the
 * persisted new-message flag and refreshes the owner's user info.
 */
package cn.velvinor.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import cn.velvinor.webview.CustomClientToWeb;

/**
 * Opens the web screen on the private message tab.
 */
class PrivateMsgClickListener implements View.OnClickListener
{
    final UserInfoView owner;

    PrivateMsgClickListener(UserInfoView view)
    {
        this.owner = view;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent();
        Bundle args = new Bundle();
        args.putString("jsonInfo", this.owner.buildTabsJson(3));
        intent.putExtras(args);
        intent.setClass(this.owner.context, CustomClientToWeb.class);
        owner.context.startActivity(intent);
        // Cleared after the activity is started and before updateUserInfo runs, so the refresh
        // sees the flag already off.
        UserManager.setNewFlag(false);
        this.owner.updateUserInfo();
    }
}
