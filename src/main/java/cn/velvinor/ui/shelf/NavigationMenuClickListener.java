/*
 * Opens the sort drop-down from the shelf header's navigation button. Each click builds a new
 * ShelfSortPopup and attaches two listeners: one restores the button background on dismiss, and
 * the other forwards a picked tag to the header's changeAccount.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.ShelfSortPopup;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class NavigationMenuClickListener implements View.OnClickListener {
    final CombinedShelfHeader owner;

    NavigationMenuClickListener(CombinedShelfHeader combinedShelfHeader) {
        this.owner = combinedShelfHeader;
    }

    @Override
    public void onClick(View view) {
        ShelfSortPopup shelfSortPopup = new ShelfSortPopup(this.owner.mContext, BookShelfView.instance);
        shelfSortPopup.setHandler(this.owner.uiHandler);
        shelfSortPopup.setOnDismissListener(new NavigationMenuDismissListener(this));
        shelfSortPopup.setTagSelectedListener(new NavigationMenuSelectCallback(this));
        try {
            // The x offset is a fifth of switchBookLayout's width, so 200 px gives 40 px. The
            // pressed background is set only when the show call returns without throwing.
            shelfSortPopup.getPopupWindow().showAsDropDown(this.owner.switchBookLayout, this.owner.switchBookLayout.getWidth() / 5, 0);
            this.owner.navigationView.setBackgroundResource(R.drawable.bookshelf_navigation_pressed);
        } catch (Exception e) {
        }
    }
}
