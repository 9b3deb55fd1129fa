/*
 * Runnable that calls BookClickListener.refreshShelf with the owner's click listener and book
 * item, but only when a combined shelf view instance exists.
 */
package cn.velvinor.ui;

import cn.velvinor.ui.shelf.ComBinedBookShelfView;

class ShelfDownloadProgressTask implements Runnable {
    final ShelfBookDownload owner;

    ShelfDownloadProgressTask(ShelfBookDownload download) {
        owner = download;
    }

    public void run() {
        if(ComBinedBookShelfView.instance != null) {
            BookClickListener.refreshShelf(owner.clickListener, owner.bookItem, 100, false);
        }
    }
}
