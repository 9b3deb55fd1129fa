/*
 * Opens CustomBottomTabFragment under the tag "fragment_custom_bottom_tab" when its row is
 * clicked; the owner's mContext must be an IydBaseActivity, or the cast throws ClassCastException.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.tabview.dslv.CustomBottomTabFragment;

class BottomTabClickListener implements View.OnClickListener {
    final UserSettingView owner;

    BottomTabClickListener(UserSettingView view) {
        super();
        owner = view;
    }

    @Override
    public void onClick(View v) {

        ((IydBaseActivity) owner.mContext).showIydFragment(CustomBottomTabFragment.class,
                "fragment_custom_bottom_tab", true, null);

    }
}
