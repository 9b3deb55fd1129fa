/*
 * Opens settings on tab 0 with from set to nickName and position set to bookShelf when the user id
 * is tapped.
 */
package cn.velvinor.user;

import android.view.View;

class UserIdClickListener implements View.OnClickListener
{
    final UserInfoView owner;

    UserIdClickListener(UserInfoView view)
    {
        this.owner = view;
    }

    @Override
    public void onClick(View view)
    {
        this.owner.openSettings(0, "nickName", "bookShelf");
    }
}
