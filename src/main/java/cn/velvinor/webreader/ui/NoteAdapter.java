/*
 * Turns a transfer task's state into a message 1116 on the sync manager's handler, with fileName
 * as its object. States 130 and 134 send arg1 1, states 56 and 63 send arg1 0, and any other state
 * sends nothing. Each call with one of these states sends its own message.
 */
package cn.velvinor.webreader.ui;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;

/** Follows the upload of one note snapshot zip and tells the sync handler how it ended (1116). */
class NoteAdapter implements DownloadCallback {
	private final NoteSyncManager manager;
	private final String fileName;

	NoteAdapter(NoteSyncManager manager, String fileName) {
		this.manager = manager;
		this.fileName = fileName;
	}

	@Override
	public void onTaskAdded(DownloadTask task) {
	}

	@Override
	public void onTaskChanged(DownloadTask task) {
		int state = task.getTaskState();
		if (state == 130 || state == 134) {
			manager.handler.sendMessage(manager.handler.obtainMessage(1116, 1, 0, fileName));
		} else if (state == 56 || state == 63) {
			manager.handler.sendMessage(manager.handler.obtainMessage(1116, 0, 0, fileName));
		}
	}

	@Override
	public boolean isCancelled(DownloadTask task) {
		// Every task is reported as not cancelled.
		return false;
	}
}
