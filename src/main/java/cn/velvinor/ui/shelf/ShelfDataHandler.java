/*
 * Receives loaded book lists on the thread whose looper it was created on. Message 1 with a list
 * dismisses the loading dialog, refills shelf.books in place, hands it to the adapter and
 * refreshes; a null list changes nothing.
 */
package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.bookcity.BookEntry;

import java.util.List;

class ShelfDataHandler extends Handler {
    final CombinedListViewShelf shelf;

    ShelfDataHandler(CombinedListViewShelf shelf) {
        super();
        this.shelf = shelf;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message m) {
        switch (m.what) {
            case 1:
                if (m.obj != null) {
                    if (shelf.loadingDialog != null) {
                        shelf.loadingDialog.dismiss();
                    }
                    // Refilling in place keeps shelf.books the same object.
                    shelf.books.clear();
                    shelf.books.addAll((List<BookEntry>) m.obj);
                    if (shelf.adapter != null) {
                        shelf.adapter.setBooks(shelf.books);
                    }
                    shelf.refresh();
                }
                break;
        }
    }
}
