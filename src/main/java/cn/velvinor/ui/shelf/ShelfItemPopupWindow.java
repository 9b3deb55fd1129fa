/*
 * Action popup for one shelf book, opened by the long-press listener. It anchors on the shelf
 * view. When the book changes, it tells ShelfUtil to update the shelf using the listener's context
 * rather than the context handed to the base popup.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.ui.BookActionPopup;
import cn.velvinor.ui.BookDeleter;

class ShelfItemPopupWindow extends BookActionPopup {
    final ShelfItemLongClickListener owner;
    private final Context shelfContext;

    ShelfItemPopupWindow(ShelfItemLongClickListener owner, BookEntry bookEntry, Context context, BookDeleter bookDeleter, Context shelfContext) {
        super(bookEntry, context, bookDeleter);
        this.owner = owner;
        this.shelfContext = shelfContext;
    }

    @Override
    public View getAnchorView() {
        return this.owner.shelf;
    }

    @Override
    public void onBookChanged() {
        ShelfUtil.notifyShelfChanged(this.shelfContext, true);
    }
}
