/*
 * Opens settings on tab 0 with from set to sign and position set to bookShelf when the signature
 * is tapped.
 */
package cn.velvinor.user;

import android.view.View;

class SignClickListener implements View.OnClickListener
{
    final UserInfoView owner;

    SignClickListener(UserInfoView view)
    {
        this.owner = view;
    }

    @Override
    public void onClick(View view)
    {
        this.owner.openSettings(0, "sign", "bookShelf");
    }
}
