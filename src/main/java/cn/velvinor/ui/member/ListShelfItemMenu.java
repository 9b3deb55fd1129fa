/*
 * Ties the long-press book menu to the shelf list. The shelf view held by the creating listener
 * serves as the menu's anchor. When the menu reports a finished action, the whole shelf reloads if
 * a MemberShelfView instance exists.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.bookcity.BookEntry;

class ListShelfItemMenu extends BookPressMenu {
    final ListItemLongClickListener longClickListener;

    ListShelfItemMenu(ListItemLongClickListener longClickListener,
            BookEntry entry, Context context, BookDeleter callback) {
        super(entry, context, callback);
        this.longClickListener = longClickListener;
    }
    @Override
    public View getAnchorView() {
        return longClickListener.shelf;
    }

    @Override
    public void onActionFinished() {
        if (MemberShelfView.instance != null) {
            MemberShelfView.instance.refreshShelf(true);
        }
    }
}
