package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.ShelfSettingPopup;

class ShowDropDownClickListener implements View.OnClickListener {

    final ShelfSwitchHeaderView headerView;

    ShowDropDownClickListener(ShelfSwitchHeaderView headerView) {
        this.headerView = headerView;
    }

    @Override
    public void onClick(View view) {
        ShelfSettingPopup popup = new ShelfSettingPopup(headerView.mContext, BookShelfView.instance);

        // Any exception thrown while showing the popup is discarded, so that click then shows
        // nothing.
        try {
            popup.getPopupWindow().showAsDropDown(headerView.shelfMenuLayout);
        } catch (Exception e) {
        }

    }
}
