/*
 * Passes a message with what 0, arg1 1 and a non-null obj to handleFetchResult as a string. Every
 * other message is ignored.
 */
package cn.velvinor.cloud;

import android.os.Handler;
import android.os.Message;

class SyncHandler extends Handler {
	final CollectionSyncManager owner;

	SyncHandler(CollectionSyncManager owner) {
		super();
		this.owner = owner;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (msg.arg1 == 1 && msg.obj != null)
				owner.handleFetchResult(msg.obj.toString());
			break;
		}
	}
}
