/*
 * Opens settings on tab 0 with from set to logo and position set to bookShelf when the avatar is
 * tapped.
 */
package cn.velvinor.user;

import android.view.View;

class LogoClickListener implements View.OnClickListener
{
    final UserInfoView owner;

    LogoClickListener(UserInfoView view)
    {
        this.owner = view;
    }

    @Override
    public void onClick(View view)
    {
        this.owner.openSettings(0, "logo", "bookShelf");
    }
}
