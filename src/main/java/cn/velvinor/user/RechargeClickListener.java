/*
 * Starts the recharge activity for a result with request code 10664, so the reply goes to the
 * hosting activity's onActivityResult. The view's context must be an Activity.
 */
package cn.velvinor.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.velvinor.recharge.RechargeActivity;

class RechargeClickListener implements View.OnClickListener
{
    final UserInfoView owner;

    RechargeClickListener(UserInfoView view)
    {
        this.owner = view;
    }

    @Override
    public void onClick(View view)
    {
        Intent mIntent = new Intent();
        mIntent.setClass(this.owner.context, RechargeActivity.class);
        ((Activity) this.owner.context).startActivityForResult(mIntent, 10664);
    }
}
