package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.bookcity.BookEntry;

import java.util.List;

/**
 * Receives the loaded book list from ListShelfLoadThread (what = 1) and applies it on this handler's
 * thread.
 */
class ListShelfHandler extends Handler {

    final ListViewShelf shelf;

    ListShelfHandler(ListViewShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // A null payload leaves the current list unchanged. Otherwise the list contents
                // are replaced in place and the shelf refreshed.
                if (msg.obj != null) {
                    shelf.books.clear();
                    shelf.books.addAll((List<BookEntry>) msg.obj);
                    shelf.refresh();
                }
                break;
        }
    }
}
