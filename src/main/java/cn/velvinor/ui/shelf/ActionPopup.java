/*
 * Book action popup opened from a shelf long press: it anchors to the shelf view held by the
 * long-click listener, and after a book changes it tells the shelf to reload.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.ui.BookActionPopup;
import cn.velvinor.ui.BookDeleter;

class ActionPopup extends BookActionPopup {
    final CombinedListItemLongClickListener outer;

    ActionPopup(CombinedListItemLongClickListener outer, BookEntry book, Context context, BookDeleter deleter) {
        super(book, context, deleter);
        this.outer = outer;
    }

    @Override
    public View getAnchorView() {
        return outer.shelf;
    }

    @Override
    public void onBookChanged() {
        ShelfUtil.notifyShelfChanged(outer.shelf.mContext, true);
    }
}
