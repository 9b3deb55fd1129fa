package cn.velvinor.ui.member;

import android.os.Message;

/** Loads the books read last off the UI thread and posts them to shelf.mHandler as what 1. */
class LastReadLoadBooksThread extends Thread {
    final MemberLastReadListViewShelf shelf;

    LastReadLoadBooksThread(MemberLastReadListViewShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        message.obj = ShelfBookStore.getLatestBooks();
        shelf.mHandler.sendMessage(message);
    }
}
