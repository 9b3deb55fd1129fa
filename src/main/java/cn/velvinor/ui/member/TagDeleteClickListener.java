/*
 * Builds a confirm popup on the sort popup's list view and stores it in popup.confirmPopup. Only
 * confirming removes the group, closes the sort popup and reloads the member shelf; cancelling
 * changes nothing.
 */
package cn.velvinor.ui.member;

import android.view.View;

import cn.velvinor.ui.CheckConfirmPopup;

/** Delete button of a group row: after confirmation its books go to "未分类" and the group is removed. */
class TagDeleteClickListener implements View.OnClickListener {
    final SortTagAdapter adapter;
    private final SortTag tag;

    TagDeleteClickListener(SortTagAdapter adapter, SortTag tag) {
        this.adapter = adapter;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        final ShelfSortPopup popup = adapter.popup;
        popup.confirmPopup = new CheckConfirmPopup(popup.mContext, popup.listView, "删除", "确定删除此分类？",
                false, false, null) {
            @Override
            public void onConfirm(View anchorView, boolean checked) {
                // The group is removed before the shelf is reloaded, so the reload no longer sees
                // it.
                popup.removeTag(tag.tag);
                popup.popupWindow.dismiss();
                if (MemberShelfView.instance != null) {
                    // true marks the data as changed; without a live shelf instance the reload is
                    // skipped.
                    MemberShelfView.instance.refreshShelf(true);
                }
            }

            @Override
            public void onCancel(View anchorView, boolean checked) {
            }
        };
        popup.confirmPopup.show(0);
    }
}
