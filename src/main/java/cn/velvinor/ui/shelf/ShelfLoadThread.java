/*
 * Loads the shelf's books off the main thread and hands the list to the shelf's handler as a
 * message whose what is 1, with the list in obj.
 */
package cn.velvinor.ui.shelf;

import android.os.Message;

import java.util.List;

class ShelfLoadThread extends Thread {
    final CombinedGridViewShelf shelf;

    ShelfLoadThread(CombinedGridViewShelf combinedGridViewShelf) {
        this.shelf = combinedGridViewShelf;
    }

    @Override
    public void run() {
        if (this.shelf.loadingDialog != null) {
            // A dialog is shown on the main thread; the list message that dismisses it follows.
            this.shelf.mHandler.post(new Runnable() {
                public void run() {
                    shelf.loadingDialog.show();
                }
            });
        }
        // loadBooks runs on this worker thread. The show request above was posted to the same
        // handler first, so it is queued ahead of the result message.
        List loadBooks = this.shelf.loadBooks();
        Message message = new Message();
        message.what = 1;
        message.obj = loadBooks;
        this.shelf.mHandler.sendMessage(message);
    }
}
