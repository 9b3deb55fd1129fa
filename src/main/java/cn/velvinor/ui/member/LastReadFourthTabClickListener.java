package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * Switches the last-read shelf to the no-tag tag, then hides the tab list.
 */
class LastReadFourthTabClickListener implements View.OnClickListener {
    final MemberLastReadListViewShelf shelf;
    private final Context context;

    LastReadFourthTabClickListener(MemberLastReadListViewShelf shelf, Context context) {
        this.shelf = shelf;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (!context.getString(R.string.books_tag_no_tag).equals(UserManager.getShelfTag())) {
            MemberShelfView.instance.showWaitDialog();
            shelf.highlightTab(context, shelf.noTagTab);
            // Stored before refreshShelf, because the shelves read the tag from UserManager.
            UserManager.setShelfTag(context.getString(R.string.books_tag_no_tag));
            if (shelf.headerView != null) {
                shelf.headerView.refreshTitle();
            }
            MemberShelfView.instance.refreshShelf(true);
        }
        shelf.tabLayout.setVisibility(View.GONE);
    }
}
