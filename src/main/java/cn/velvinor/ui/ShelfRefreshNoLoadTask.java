/*
 * Runnable that notifies the host's shelf of a change with flag false; DownloadStatusListener
 * posts it for running downloads.
 */
package cn.velvinor.ui;

import cn.velvinor.ui.shelf.ShelfUtil;

class ShelfRefreshNoLoadTask implements Runnable {

    final DownloadStatusListener owner;

    ShelfRefreshNoLoadTask(DownloadStatusListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ShelfUtil.notifyShelfChanged(owner.host.mContext, false);
    }
}
