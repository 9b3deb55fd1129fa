/*
 * Opens the web tab screen on its second tab (index 1) when the fans area is tapped, passing the
 * JSON the view builds. It then clears the new-content flag and redraws the header from stored
 * values.
 */
package cn.velvinor.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.velvinor.webview.CustomClientToWeb;

class FansClickListener implements View.OnClickListener
{
    final UserInfoView owner;

    FansClickListener(UserInfoView view)
    {
        this.owner = view;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent();
        Bundle args = new Bundle();
        args.putString("jsonInfo", this.owner.buildTabsJson(1));
        intent.putExtras(args);
        intent.setClass(this.owner.context, CustomClientToWeb.class);
        owner.context.startActivity(intent);
        UserManager.setNewFlag(false);
        this.owner.updateUserInfo();
    }
}
