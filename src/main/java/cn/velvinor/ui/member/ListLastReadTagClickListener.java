/*
 * Switches the shelf to the last-read tag when that tag is not already stored. It shows the wait
 * dialog, highlights the last-read tab, refreshes the header title and reloads the shelf. The tab
 * layout is hidden on every tap, including when the tag is unchanged.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class ListLastReadTagClickListener implements View.OnClickListener {
    final MemberListViewShelf shelf;
    private final Context context;

    ListLastReadTagClickListener(MemberListViewShelf shelf, Context context) {
        this.shelf = shelf;
        this.context = context;
    }
    @Override
    public void onClick(View v) {
        String sTag = UserManager.getShelfTag();
        // Comparing with the stored tag keeps a repeat tap on the active tab from reloading the
        // shelf.
        if(!context.getString(R.string.str_shelf_tag_last_read).equals(sTag)) {
            MemberShelfView.instance.showWaitDialog();
            shelf.highlightTab(context, shelf.lastReadTab);
            // ListLoadBooksThread reads the tag from UserManager, so the tag must be stored before
            // refreshShelf triggers a reload.
            UserManager.setShelfTag(context.getString(R.string.str_shelf_tag_last_read));
            if (shelf.headerView != null) {
                shelf.headerView.refreshTitle();
            }
            MemberShelfView.instance.refreshShelf(true);
        }
        shelf.tabLayout.setVisibility(View.GONE);
    }
}
