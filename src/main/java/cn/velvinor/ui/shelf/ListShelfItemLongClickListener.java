/*
 * On a long press of a shelf list row, builds a ShelfLongPressPopup for that book and shows it at
 * the bottom of the shelf view; the press is always reported as consumed.
 */
package cn.velvinor.ui.shelf;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import cn.velvinor.ui.BookActionPopup;
import cn.velvinor.bookcity.BookEntry;

class ListShelfItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final ListViewShelf shelf;

    ListShelfItemLongClickListener(ListViewShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> param, View view, int position, long id) {
        // position - 1 turns the list position into the book's index in shelf.books.
        BookEntry book = shelf.books.get(position - 1);
        BookActionPopup popup = new ShelfLongPressPopup(this, book, shelf.mContext, shelf.listener);
        if (shelf != null) {
            PopupWindow popupWindow = popup.getPopupWindow();
            popupWindow.showAtLocation(shelf, Gravity.BOTTOM, 0, 0);
        }
        return true;
    }
}
