package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * Switches the last-read shelf to the last-read tag, then hides the tab list.
 * The subclasses only pass another tag; the clicked tab is the one highlighted.
 */
class LastReadFirstTabClickListener implements View.OnClickListener {
    final MemberLastReadListViewShelf shelf;
    private final Context context;
    private final int tagRes;

    LastReadFirstTabClickListener(MemberLastReadListViewShelf shelf, Context context) {
        this(shelf, context, R.string.str_shelf_tag_last_read);
    }

    LastReadFirstTabClickListener(MemberLastReadListViewShelf shelf, Context context, int tagRes) {
        this.shelf = shelf;
        this.context = context;
        this.tagRes = tagRes;
    }

    @Override
    public void onClick(View v) {
        if (!context.getString(tagRes).equals(UserManager.getShelfTag())) {
            MemberShelfView.instance.showWaitDialog();
            shelf.highlightTab(context, v);
            // Stored before refreshShelf, because the shelves read the tag from UserManager.
            UserManager.setShelfTag(context.getString(tagRes));
            if (shelf.headerView != null) {
                shelf.headerView.refreshTitle();
            }
            MemberShelfView.instance.refreshShelf(true);
        }
        shelf.tabLayout.setVisibility(View.GONE);
    }
}
