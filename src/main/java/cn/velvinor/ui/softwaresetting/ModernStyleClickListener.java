/*
 * Switches the shelf style to CloudMode.MODERN. It selects the modern button, deselects the social
 * one and persists the mode through cloudSettings. It then gives the chosen button
 * theme_text_common_up and the other theme_text_common_title1. SocialStyleClickListener mirrors
 * this.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

import cn.velvinor.cloud.CloudMode;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.member.MemberShelfView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class ModernStyleClickListener implements View.OnClickListener {
    final UserSettingView owner;

    ModernStyleClickListener(UserSettingView view) {
        super();
        owner = view;
    }

    @Override
    public void onClick(View v) {
        owner.styleType = CloudMode.MODERN;
        owner.modernStyleButton.setSelected(true);
        owner.socialStyleButton.setSelected(false);
        owner.cloudSettings.setMode(owner.styleType);
        owner.modernStyleButton.setTextColor(owner.mContext.getResources().getColor(
                R.color.theme_text_common_up));
        owner.socialStyleButton.setTextColor(owner.mContext.getResources().getColor(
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
