/*
 * Runnable that notifies the host's shelf with flag true; DownloadStatusListener posts it after a
 * tagged download completes.
 */
package cn.velvinor.ui;

import cn.velvinor.ui.shelf.ShelfUtil;

class ShelfRefreshTask implements Runnable {

    final DownloadStatusListener owner;

    ShelfRefreshTask(DownloadStatusListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ShelfUtil.notifyShelfChanged(owner.host.mContext, true);
    }
}
