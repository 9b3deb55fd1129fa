package cn.velvinor.ui;

import cn.velvinor.ui.shelf.ComBinedBookShelfView;

/**
 * Runnable that refreshes the shelf through the host's click listener and book item.
 */
class ShelfRefreshTask2 implements Runnable {
    final ShelfSettingHost owner;

    ShelfRefreshTask2(ShelfSettingHost host) {
        owner = host;
    }

    public void run() {
        // Does nothing unless the combined shelf view exists.
        if(ComBinedBookShelfView.instance != null) {
            BookClickListener.refreshShelf(owner.clickListener, owner.bookItem, 100, false);
        }
    }
}
