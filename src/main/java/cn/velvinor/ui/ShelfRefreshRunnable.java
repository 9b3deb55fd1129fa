/*
 * Runnable that notifies the host's shelf with flag true; DownloadStatusListener posts it after an
 * EPUB fails to unzip.
 */
package cn.velvinor.ui;

import cn.velvinor.ui.shelf.ShelfUtil;

class ShelfRefreshRunnable implements Runnable {

    final DownloadStatusListener owner;

    ShelfRefreshRunnable(DownloadStatusListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ShelfUtil.notifyShelfChanged(owner.host.mContext, true);
    }
}
