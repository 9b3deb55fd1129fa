/*
 * Switches the shelf to the no-tag filter when that tag is not already stored. It shows the wait
 * dialog, highlights the no-tag tab, stores the tag, refreshes the header title and asks
 * MemberShelfView to reload. The tab layout is hidden on every tap.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class NoTagClickListener implements View.OnClickListener {
    final MemberListViewShelf shelf;
    private final Context context;

    NoTagClickListener(MemberListViewShelf shelf, Context context) {
        this.shelf = shelf;
        this.context = context;
    }
    @Override
    public void onClick(View v) {
        String sTag = UserManager.getShelfTag();
        // A tap on the tab that is already active skips the dialog and the reload.
        if(!context.getString(R.string.books_tag_no_tag).equals(sTag)) {
            MemberShelfView.instance.showWaitDialog();

            shelf.highlightTab(context, shelf.noTagTab);
            // Stored before refreshShelf, because ListLoadBooksThread reads the tag from UserManager.
            UserManager.setShelfTag(context.getString(R.string.books_tag_no_tag));

            if (shelf.headerView != null) {
                shelf.headerView.refreshTitle();
            }
            MemberShelfView.instance.refreshShelf(true);
        }

        shelf.tabLayout.setVisibility(View.GONE);
    }
}
