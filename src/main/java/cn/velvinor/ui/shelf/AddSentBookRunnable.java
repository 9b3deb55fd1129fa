/*
 * Runs on the main looper when a transfer starts. It swaps the upload help for the sending list,
 * hides the refresh and close areas, and shows the bottom bar.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.wifi.BookItem;

class AddSentBookRunnable implements Runnable {
    final WifiSendListener listener;
    private final BookItem book;

    AddSentBookRunnable(WifiSendListener wifiSendListener, BookItem bookItem) {
        this.listener = wifiSendListener;
        this.book = bookItem;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.listener.fragment.wifiSendingLayout.setVisibility(View.VISIBLE);
        this.listener.fragment.netUploadRefreshLayout.setVisibility(View.INVISIBLE);
        this.listener.fragment.netUploadHelpLayout.setVisibility(View.GONE);
        this.listener.fragment.closeLayout.setVisibility(View.GONE);
        this.listener.fragment.wifiBottomLayout.setVisibility(View.VISIBLE);
        // The new book goes at the end of the list, because the update and complete runnables only
        // check the last entry.
        this.listener.fragment.sentBooks.add(this.book);
        this.listener.fragment.sentBookAdapter.updateData(this.listener.fragment.sentBooks);
    }
}
