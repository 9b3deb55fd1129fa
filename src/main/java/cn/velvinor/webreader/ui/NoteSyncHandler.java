package cn.velvinor.webreader.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Replies of the note sync: 0 is the first full sync, 1112 the reply to a queued action (arg1 1 =
 * done) and 1116 the end of a snapshot upload. Each finished action is taken off the queue and the
 * next one is sent; after the last one the upload counts as done, failed when any action failed.
 */
class NoteSyncHandler extends Handler {
	private final NoteSyncManager manager;

	NoteSyncHandler(NoteSyncManager manager) {
		super(Looper.getMainLooper());
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			manager.onSyncReply(msg);
			manager.uploadFailed = msg.arg1 != 1;
			manager.uploadDone = true;
			break;
		case 1112:
		case 1116:
			onActionDone(msg.arg1 == 1);
			break;
		default:
			break;
		}
	}

	private void onActionDone(boolean ok) {
		if (manager.pendingNotes == null || manager.uploadIndex >= manager.pendingNotes.size()) {
			manager.uploadDone = true;
			return;
		}
		NoteItem item = manager.pendingNotes.get(manager.uploadIndex);
		manager.uploadResults[manager.uploadIndex] = ok;
		if (ok && item.editNote != null) {
			NoteSyncDb.clearSyncAction(item.editNote.clientId);
		}
		manager.uploadIndex++;
		if (manager.uploadIndex < manager.pendingNotes.size()) {
			NoteItem next = manager.pendingNotes.get(manager.uploadIndex);
			try {
				if (next.editNote != null) {
					manager.uploadNote(next, NoteSyncDb.getSyncVersion());
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			sendMessage(obtainMessage(1112, 0, 0));
			return;
		}
		boolean failed = false;
		for (Boolean result : manager.uploadResults) {
			failed |= result == null || !result;
		}
		manager.uploadFailed = failed;
		manager.uploadDone = true;
	}
}
