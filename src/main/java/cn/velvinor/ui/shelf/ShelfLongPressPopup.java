/*
 * Action popup for a long-pressed shelf book; it anchors to the shelf view and, when the book
 * changes, has ShelfUtil notify that the shelf changed.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.ui.BookActionPopup;
import cn.velvinor.ui.BookDeleter;

class ShelfLongPressPopup extends BookActionPopup {

    final ListShelfItemLongClickListener owner;

    ShelfLongPressPopup(ListShelfItemLongClickListener owner, BookEntry book, Context context,
                        BookDeleter deleter) {
        super(book, context, deleter);
        this.owner = owner;
    }

    @Override
    public View getAnchorView() {
        // The anchor is the shelf itself, reached through the listener that created the popup.
        return owner.shelf;
    }

    @Override
    public void onBookChanged() {
        ShelfUtil.notifyShelfChanged(owner.shelf.mContext, true);
    }
}
