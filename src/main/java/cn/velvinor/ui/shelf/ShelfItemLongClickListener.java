/*
 * Handles long presses on shelf items by opening an action popup for the pressed book. Edit mode,
 * the "送书" tag, and position 0 under the upload, file explorer and disk tags all consume the press
 * without showing a popup. A position past the end of the book list returns false, so the press is
 * left unconsumed.
 */
package cn.velvinor.ui.shelf;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cn.velvinor.ui.BookActionPopup;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class ShelfItemLongClickListener implements ItemLongClickCallback {
    private final Context context;
    final CombinedGridViewShelf shelf;

    ShelfItemLongClickListener(CombinedGridViewShelf combinedGridViewShelf, Context context) {
        this.shelf = combinedGridViewShelf;
        this.context = context;
    }

    @Override
    public boolean onItemLongClick(View view, int position, long id) {
        String currentTag = UserManager.getShelfTag();
        if (ComBinedBookShelfView.instance.editMode) {
            return true;
        }
        if ("送书".equalsIgnoreCase(currentTag)) {
            return true;
        }
        if (this.shelf.mContext.getString(R.string.str_shelf_tag_upload).equalsIgnoreCase(currentTag) && position == 0) {
            return true;
        }
        if (this.shelf.mContext.getString(R.string.str_common_file_explorer).equalsIgnoreCase(currentTag) && position == 0) {
            return true;
        }
        if (this.shelf.mContext.getString(R.string.str_disk_tag).equalsIgnoreCase(currentTag) && position == 0) {
            return true;
        }
        // Guards the books.get below; with 3 books, position 3 returns false.
        if (this.shelf.books.size() <= position) {
            return false;
        }
        BookActionPopup shelfItemPopupWindow = new ShelfItemPopupWindow(this, this.shelf.books.get(position), this.shelf.mContext, this.shelf.callback, this.context);
        try {
            // The popup is shown at the bottom of the shelf only while the context is an Activity
            // that is not finishing. The method returns true whether or not it is shown.
            if (this.shelf != null && (this.shelf.mContext instanceof Activity) && !((Activity) this.shelf.mContext).isFinishing()) {
                shelfItemPopupWindow.getPopupWindow().showAtLocation(this.shelf, Gravity.BOTTOM, 0, 0);
            }
        } catch (Exception unused) {
        }
        return true;
    }
}
