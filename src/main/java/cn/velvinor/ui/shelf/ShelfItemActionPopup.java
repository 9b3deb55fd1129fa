/*
 * Book action popup for a grid shelf cell, anchored on the shelf held by the owning long-click
 * listener. When the popup reports a book change, it asks ShelfUtil to notify that the shelf
 * changed, passing true.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.ui.BookActionPopup;
import cn.velvinor.ui.BookDeleter;

class ShelfItemActionPopup extends BookActionPopup {
    private final Context context;
    final GridShelfItemLongClickListener owner;

    ShelfItemActionPopup(GridShelfItemLongClickListener owner, BookEntry book, Context hostContext, BookDeleter deleter, Context context) {
        super(book, hostContext, deleter);
        this.owner = owner;
        this.context = context;
    }

    @Override
    public View getAnchorView() {
        return this.owner.shelf;
    }

    @Override
    public void onBookChanged() {
        ShelfUtil.notifyShelfChanged(this.context, true);
    }
}
