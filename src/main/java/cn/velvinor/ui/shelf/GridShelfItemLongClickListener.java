/*
 * Handles a long press on a grid shelf cell by opening a book action popup at the bottom of the
 * shelf for a real book. Placeholder cells at the top of some tags are consumed without a popup. A
 * position past the end of the book list is reported as not handled.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cn.velvinor.ui.BookActionPopup;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class GridShelfItemLongClickListener implements ItemLongClickCallback {
    private final Context context;
    final GridViewShelf shelf;

    GridShelfItemLongClickListener(GridViewShelf shelf, Context context) {
        this.shelf = shelf;
        this.context = context;
    }

    @Override
    public boolean onItemLongClick(View view, int position, long id) {
        boolean handled = false;
        String tag = UserManager.getShelfTag();
        // The fixed entries at the top of these shelves have no action popup
        if ("最近阅读".equalsIgnoreCase(tag) && (position == 0 || position == 1)) {
            handled = true;
        } else if (this.shelf.mContext.getString(R.string.str_shelf_tag_upload).equalsIgnoreCase(tag) && position == 0) {
            handled = true;
        } else if (this.shelf.mContext.getString(R.string.str_common_file_explorer).equalsIgnoreCase(tag) && position == 0) {
            handled = true;
        } else if (this.shelf.books.size() > position) {
            // The popup gets the shelf's listener as its deleter and this listener as its owner,
            // which it uses to anchor on the shelf.
            BookActionPopup popup = new ShelfItemActionPopup(this, this.shelf.books.get(position), this.shelf.mContext, this.shelf.listener, this.context);
            if (this.shelf != null) {
                try {
                    // Exceptions from showing the window are swallowed.
                    popup.getPopupWindow().showAtLocation(this.shelf, Gravity.BOTTOM, 0, 0);
                } catch (Exception e) {
                }
            }
            handled = true;
        }
        return handled;
    }
}
