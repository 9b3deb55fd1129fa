/*
 * Handles the sync menu item: stores the selected book's id in BookIdStore, closes the popup, then
 * asks the host to sync.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.PopupWindow;

import cn.velvinor.provider.book.BookIdStore;

/**
 * Click listener for the "sync" option in the book item context menu.
 */
class SyncClickListener implements View.OnClickListener {

    final BookClickListener host;

    private final PopupWindow popupWindow;

    SyncClickListener(BookClickListener host, PopupWindow popupWindow) {
        this.host = host;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        // host.currentBook must be set before the menu item is clicked, or this dereference fails.
        BookIdStore.getInstance().setBookId(host.currentBook.bookId);
        popupWindow.dismiss();
        host.syncBook();
    }
}
