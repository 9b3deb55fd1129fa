package cn.velvinor.ui.shelf;

import cn.velvinor.wifi.BookItem;

/**
 * First transfer event: hides the help and close bar and shows the sending list, then appends the
 * book.
 */
class AddSentBookRunnable implements Runnable {
    final WifiSendListener listener;
    private final BookItem book;

    AddSentBookRunnable(WifiSendListener wifiSendListener, BookItem bookItem) {
        this.listener = wifiSendListener;
        this.book = bookItem;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.listener.fragment.wifiSendingLayout.setVisibility(0);
        this.listener.fragment.netUploadRefreshLayout.setVisibility(4);
        this.listener.fragment.netUploadHelpLayout.setVisibility(8);
        this.listener.fragment.closeLayout.setVisibility(8);
        this.listener.fragment.wifiBottomLayout.setVisibility(0);
        this.listener.fragment.sentBooks.add(this.book);
        this.listener.fragment.sentBookAdapter.updateData(this.listener.fragment.sentBooks);
    }
}
