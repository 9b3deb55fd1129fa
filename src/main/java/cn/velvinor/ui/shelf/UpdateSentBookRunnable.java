/*
 * Replaces the newest sent-book entry with a progress snapshot, on the main thread, when the list
 * is shown and the file names match.
 */
package cn.velvinor.ui.shelf;

import cn.velvinor.wifi.BookItem;

class UpdateSentBookRunnable implements Runnable {
    final WifiSendListener listener;
    private final BookItem book;

    UpdateSentBookRunnable(WifiSendListener wifiSendListener, BookItem bookItem) {
        this.listener = wifiSendListener;
        this.book = bookItem;
    }

    @Override // java.lang.Runnable
    public void run() {
        // With an empty list, get(-1) throws IndexOutOfBoundsException. It is caught, so that
        // progress update is simply dropped.
        try {
            if (this.listener.fragment.wifiSendingListView.isShown() && this.listener.fragment.sentBooks.get(this.listener.fragment.sentBooks.size() - 1).getFileName().equals(this.book.getFileName())) {
                this.listener.fragment.sentBooks.set(this.listener.fragment.sentBooks.size() - 1, this.book);
                this.listener.fragment.sentBookAdapter.updateData(this.listener.fragment.sentBooks);
            }
        } catch (IndexOutOfBoundsException e) {
        }
    }
}
