/*
 * Switches the shelf to the upload tag when that tag is not already stored. It shows the wait
 * dialog, highlights the upload tab, stores the tag, refreshes the header title and asks
 * MemberShelfView to reload. The tab layout is hidden on every tap.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class UploadTagClickListener implements View.OnClickListener {
    final MemberListViewShelf shelf;
    private final Context context;

    UploadTagClickListener(MemberListViewShelf shelf, Context context) {
        this.shelf = shelf;
        this.context = context;
    }
    @Override
    public void onClick(View v) {
        String sTag = UserManager.getShelfTag();
        // A repeat tap on the active upload tab only hides the tab layout.
        if(!context.getString(R.string.str_shelf_tag_upload).equals(sTag)) {
            MemberShelfView.instance.showWaitDialog();

            shelf.highlightTab(context, shelf.uploadTab);
            // Stored before refreshShelf, because ListLoadBooksThread reads the tag from UserManager.
            UserManager.setShelfTag(context.getString(R.string.str_shelf_tag_upload));

            if (shelf.headerView != null) {
                shelf.headerView.refreshTitle();
            }
            MemberShelfView.instance.refreshShelf(true);
        }

        shelf.tabLayout.setVisibility(View.GONE);
    }
}
