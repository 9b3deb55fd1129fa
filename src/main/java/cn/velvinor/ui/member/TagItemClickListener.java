/*
 * Handles a tap on a group row of the sort popup in three cases: the popup's single book, an empty
 * selection, or the checked books.
 */
package cn.velvinor.ui.member;

import android.view.View;

import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/** Tap on a group: moves the popup's book, or the selected books, into it, then reloads the shelf. */
class TagItemClickListener implements View.OnClickListener {
    final SortTagAdapter adapter;
    private final SortTag tag;

    TagItemClickListener(SortTagAdapter adapter, SortTag tag) {
        this.adapter = adapter;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        ShelfSortPopup popup = adapter.popup;
        // A single book takes priority; SortClickListener opens the popup with a null book and the
        // checked list, which leads to the branches below.
        if (popup.currentBook != null) {
            popup.moveBookToTag(tag.tag, popup.currentBook);
        } else if (popup.books == null || popup.books.size() == 0) {
            // With nothing selected, the toast shows for 1000 ms and the early return leaves edit
            // mode and the shelf as they are.
            ToastUtil.createFromResource(R.string.str_shelf_sort_book_null, 1000).show();
            popup.popupWindow.dismiss();
            return;
        } else {
            popup.moveAllBooksToTag(tag.tag);
        }
        popup.popupWindow.dismiss();
        if (MemberShelfView.instance != null) {
            // Edit mode ends before the reload, which is flagged as changed data.
            MemberShelfView.instance.setEditMode(false);
            MemberShelfView.instance.refreshShelf(true);
        }
    }
}
