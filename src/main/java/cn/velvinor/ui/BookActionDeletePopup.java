/*
 * A delete confirmation popup that, once its deletion finishes, calls the owning BookActionPopup's
 * onBookChanged so the owner can react to the removed book.
 */
package cn.velvinor.ui;

import android.content.Context;

import cn.velvinor.bookcity.BookEntry;

class BookActionDeletePopup extends ShelfDeleteBookPopup {
    final BookActionPopup owner;

    BookActionDeletePopup(BookActionPopup popup, Context context,
            BookEntry item, BookDeleter deleter) {
        super(context, item, deleter);
        owner = popup;
    }

    @Override
    public void onDeleteDone() {
        owner.onBookChanged();
    }
}
