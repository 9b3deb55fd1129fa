/*
 * Long presses go through the same tag-based row shift and subscription gate as taps, then build a
 * menu bound to the pressed BookEntry and the shelf's callback.
 */
package cn.velvinor.ui.member;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.bookcity.BookFlagType;
import cn.velvinor.user.UserManager;

/**
 * Opens the per-book popup menu on a long press, using the same row-to-book offset as
 * ListItemClickListener.
 */
class ListItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    final MemberListViewShelf shelf;
    ListItemLongClickListener(MemberListViewShelf shelf) {
        this.shelf = shelf;
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int row, long id) {
        BookPressMenu pressMenu;
        String bookTitle = UserManager.getShelfTag();
        int position = row;

        if (!"全部".equals(bookTitle)) {
            position = row - 1;
        }
        // A press that the gate stops is still reported as consumed, so no ordinary item click
        // follows it.
        if (shelf.books.get(position).extra != BookFlagType.IYD_BI_FLAG
                && shelf.checkSubscription()) {
            return true;
        }
        // The menu is given this listener so that its getAnchorView can reach the shelf view.
        pressMenu= new ListShelfItemMenu(this,
                shelf.books.get(position), shelf.mContext, shelf.callback);
        if (shelf != null) {
            pressMenu.getPopupWindow().showAtLocation(shelf, Gravity.BOTTOM, 0, 0);
        }
        return true;
    }
}
