/*
 * Starts the rotate animation on the settings icon, then starts a DelayedRefreshThread, so
 * settings open about 300 ms later through the handler rather than during the tap.
 */
package cn.velvinor.user;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class SettingButtonClickListener implements View.OnClickListener
{
    final UserInfoView owner;

    SettingButtonClickListener(UserInfoView view)
    {
        this.owner = view;
    }

    @Override
    public void onClick(View v)
    {
        Animation rotate = AnimationUtils.loadAnimation(owner.context, R.anim.rotate);
        owner.settingButton.startAnimation(rotate);
        new DelayedRefreshThread(this).start();
    }
}
