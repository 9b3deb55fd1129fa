/*
 * Handles a tap on a shelf list row. The row becomes a book index, and the tap stops there if the
 * subscription check returns true. In edit mode the tap then toggles that book's checked state,
 * updates the select-all label and refreshes; otherwise it opens the book.
 */
package cn.velvinor.ui.member;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.bookcity.BookFlagType;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class ListItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final MemberListViewShelf shelf;
    ListItemClickListener(MemberListViewShelf shelf) {
        this.shelf = shelf;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
        String bookTitle = UserManager.getShelfTag();
        int position = row;

        // For any tag other than the literal 全部, rows run one ahead of the book list, so row 3
        // maps to books[2].
        if (!"全部".equals(bookTitle)) {
            position = row - 1;
        }
        // Books flagged IYD_BI_FLAG bypass the subscription check; for any other book, a true
        // result ends the tap here.
        if (shelf.books.get(position).extra != BookFlagType.IYD_BI_FLAG
                && shelf.checkSubscription()) {
            return;
        }

        if (MemberShelfView.instance.editMode == true) {
            // Unchecking removes the entry instead of storing false, so the map size stays equal
            // to the checked count that isAllChecked compares.
            if (shelf.adapter.getCheckedMap().get(position) == null) {
                shelf.adapter.getCheckedMap().put(position, true);
            } else {
                shelf.adapter.getCheckedMap().remove(position);
            }
            if (MemberShelfView.instance != null && !shelf.adapter.isAllChecked()) {
                MemberShelfView.instance.setSelectAllText(shelf.mContext
                        .getText(R.string.str_shelf_check_all).toString());
            } else if (MemberShelfView.instance != null && shelf.adapter.isAllChecked()) {
                MemberShelfView.instance.setSelectAllText(shelf.mContext
                        .getText(R.string.str_common_cancel_all).toString());
            }
            shelf.refresh();
        } else {
            shelf.onBookClick(position);
        }
    }
}
