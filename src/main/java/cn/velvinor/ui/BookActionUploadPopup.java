/*
 * Upload popup opened from the book action menu; it keeps a reference to the popup that created
 * it.
 */
package cn.velvinor.ui;

import android.content.Context;

import cn.velvinor.bookcity.BookEntry;

class BookActionUploadPopup extends UploadBookPopup {
    final BookActionPopup popup;

    BookActionUploadPopup(BookActionPopup popup, Context context, BookEntry item) {
        super(context, item);
        this.popup = popup;
    }
}
