/*
 * Switches the shelf style to CloudMode.SOCIAL. It selects the social button, deselects the modern
 * one and persists the mode through cloudSettings. It then gives the chosen button
 * theme_text_common_up and the other theme_text_common_title1. ModernStyleClickListener mirrors
 * this.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

import cn.velvinor.cloud.CloudMode;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.member.MemberShelfView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class SocialStyleClickListener implements View.OnClickListener {
    final UserSettingView owner;

    SocialStyleClickListener(UserSettingView view) {
        super();
        owner = view;
    }

    @Override
    public void onClick(View v) {
        owner.styleType = CloudMode.SOCIAL;
        owner.modernStyleButton.setSelected(false);
        owner.socialStyleButton.setSelected(true);
        owner.cloudSettings.setMode(owner.styleType);
        owner.socialStyleButton.setTextColor(owner.mContext.getResources().getColor(
                R.color.theme_text_common_up));
        owner.modernStyleButton.setTextColor(owner.mContext.getResources().getColor(
                R.color.theme_text_common_title1));
        // Open shelf views reload so the new style shows at once; a null static instance means
        // that view does not exist and is skipped.
        if (BookShelfView.instance != null) {
            BookShelfView.instance.reloadShelf();
        }
        if (null != MemberShelfView.instance) {
            MemberShelfView.instance.reloadShelf();
        }
    }
}
