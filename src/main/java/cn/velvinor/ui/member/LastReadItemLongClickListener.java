/*
 * Maps the long-pressed row to a book and checks membership. If both pass, it shows a menu for
 * that book at the bottom of the shelf, and the shared shelf view reloads once an action finishes.
 */
package cn.velvinor.ui.member;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

/** Long press on a last-read row (row N is book N-1): the book menu, after the membership check. */
class LastReadItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MemberLastReadListViewShelf shelf;

    LastReadItemLongClickListener(MemberLastReadListViewShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int row, long id) {
        int position = row - 1;
        // Row 0 gives -1 and is dropped, as is any row at or past books.size(); every press is
        // also dropped while checkSubscription() returns true.
        if (position < 0 || position >= shelf.books.size() || shelf.checkSubscription()) {
            // Returning true consumes the press even though no menu appears.
            return true;
        }
        BookPressMenu menu = new BookPressMenu(shelf.books.get(position), shelf.mContext, shelf.callback) {
            @Override
            public View getAnchorView() {
                return shelf;
            }

            @Override
            public void onActionFinished() {
                // The shared view may be null, in which case the reload is skipped.
                if (MemberShelfView.instance != null) {
                    MemberShelfView.instance.refreshShelf(true);
                }
            }
        };
        menu.getPopupWindow().showAtLocation(shelf, Gravity.BOTTOM, 0, 0);
        return true;
    }
}
