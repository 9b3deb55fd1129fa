/*
 * Switches the shelf to the total-books tag when it is not already stored. It follows the same
 * steps as the other tag listeners, but also shows a loading message named after the tag before
 * the header title and the shelf are refreshed. The tab layout is hidden whether or not the tag
 * changed.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class ListTotalTagClickListener implements View.OnClickListener {
    final MemberListViewShelf shelf;
    private final Context context;

    ListTotalTagClickListener(MemberListViewShelf shelf, Context context) {
        this.shelf = shelf;
        this.context = context;
    }
    @Override
    public void onClick(View v) {
        String sTag = UserManager.getShelfTag();
        // The value compared and stored here is R.string.books_tag_total; ListLoadBooksThread
        // lists every book only when the stored tag equals the literal 全部.
        if(!context.getString(R.string.books_tag_total).equals(sTag)) {
            MemberShelfView.instance.showWaitDialog();

            shelf.highlightTab(context, shelf.totalTab);
            // ListLoadBooksThread reads the tag from UserManager, so it has to be set before
            // refreshShelf.
            UserManager.setShelfTag(context.getString(R.string.books_tag_total));
            MemberShelfView.instance.showLoadingMessage(context.getString(R.string.books_tag_total));
            if (shelf.headerView != null) {
                shelf.headerView.refreshTitle();
            }
            MemberShelfView.instance.refreshShelf(true);
        }

        shelf.tabLayout.setVisibility(View.GONE);
    }
}
