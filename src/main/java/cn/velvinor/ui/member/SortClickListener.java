package cn.velvinor.ui.member;

import android.view.View;

import java.util.ArrayList;

/** Bulk bar "sort": opens the group popup to move the checked books into a group. */
class SortClickListener implements View.OnClickListener {
    private final MemberShelfView view;

    SortClickListener(MemberShelfView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        new ShelfSortPopup(view.context, null, new ArrayList<>(view.getCheckedBooks())).showAtBottom(view.getView(), 0);
    }
}
