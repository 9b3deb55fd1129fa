/*
 * Shows the settings drop-down below the header's menu layout. A fresh ShelfSettingPopup is built
 * on every click, and unlike the sort menu it attaches no handler or listeners and changes no
 * background.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.ShelfSettingPopup;

class SecondaryMenuClickListener implements View.OnClickListener {
    final CombinedShelfHeader owner;

    SecondaryMenuClickListener(CombinedShelfHeader combinedShelfHeader) {
        this.owner = combinedShelfHeader;
    }

    @Override
    public void onClick(View view) {
        ShelfSettingPopup shelfSettingPopup = new ShelfSettingPopup(this.owner.mContext, BookShelfView.instance);
        try {
            shelfSettingPopup.getPopupWindow().showAsDropDown(this.owner.menuLayout);
        } catch (Exception e) {
        }
    }
}
