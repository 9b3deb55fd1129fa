package cn.velvinor.ui.member;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import cn.velvinor.bookcity.BookEntry;

/** Message 1 carries the loaded books in obj: they replace shelf.books, then the shelf redraws. */
class ListShelfHandler extends Handler {
    final MemberListViewShelf shelf;

    ListShelfHandler(MemberListViewShelf shelf) {
        this.shelf = shelf;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && msg.obj != null) {
            shelf.books.clear();
            shelf.books.addAll((List<BookEntry>) msg.obj);
            shelf.refresh();
        }
    }
}
