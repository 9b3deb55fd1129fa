/*
 * Receives the loaded book list on the handler's thread, replaces the shelf's books with it, and
 * refreshes the shelf; only message code 1 with a non-null list does anything.
 */
package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.bookcity.BookEntry;

import java.util.List;

class GridShelfHandler extends Handler {
    final GridViewShelf shelf;

    GridShelfHandler(GridViewShelf gridViewShelf) {
        this.shelf = gridViewShelf;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (msg.obj != null) {
                    // Clearing and refilling keeps the same list object and replaces only its
                    // contents.
                    shelf.books.clear();
                    shelf.books.addAll((List<BookEntry>) msg.obj);
                    shelf.refresh();
                }
                break;
        }
    }
}
