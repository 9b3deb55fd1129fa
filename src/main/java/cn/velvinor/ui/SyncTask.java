/*
 * Runnable that calls startUpload on the given NoteSyncManager; ShelfSettingPopup.sync runs it on
 * a new thread.
 */
package cn.velvinor.ui;

import cn.velvinor.webreader.ui.NoteSyncManager;

class SyncTask implements Runnable {
	final ShelfSettingPopup owner;
	private final NoteSyncManager syncManager;


    SyncTask(ShelfSettingPopup popup, NoteSyncManager syncManager) {
        this.owner = popup;
        this.syncManager = syncManager;
    }

    public void run() {
        this.syncManager.startUpload();
    }
}
