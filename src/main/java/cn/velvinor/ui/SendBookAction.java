package cn.velvinor.ui;

import android.content.Context;

import cn.velvinor.bookcity.BookEntry;

/**
 * Delete popup opened from the action grid; on completion it calls the owning popup's
 * onBookChanged.
 */
class SendBookAction extends DeleteBookPopup2 {
    final BookActionPopup popup2;

    SendBookAction(BookActionPopup popup, Context context,
            BookEntry item, BookDeleter deleter) {
        super(context, item, deleter);
        popup2 = popup;
    }

    @Override
    public void onDeleteDone() {
        popup2.onBookChanged();
    }
}
