package cn.velvinor.provider.book;

import org.json.JSONObject;

import cn.velvinor.cloud.CloudManager;
import cn.velvinor.provider.reader.ReaderLocation;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;

/**
 * Follows the upload of one note image: when it is done the image's remote url (the server's
 * "url", or the reply itself) is stored and the note is rewritten to it. After the note's last
 * image a sync is asked for.
 */
class UploadCallback implements DownloadCallback {

	private final NoteStore store;
	private final ReaderLocation image;
	private final boolean isNotifyEnabled;

	UploadCallback(NoteStore store, ReaderLocation image, boolean isNotifyEnabled) {
		this.store = store;
		this.image = image;
		this.isNotifyEnabled = isNotifyEnabled;
	}

	public void onTaskAdded(DownloadTask task) {
	}

	public void onTaskChanged(DownloadTask task) {
		int state = task.getTaskState();
		if (state != 130 && state != 134) {
			return;
		}
		String reply = task.getUploadResult();
		if (reply == null || reply.length() == 0) {
			return;
		}
		String url = reply.trim();
		try {
			url = new JSONObject(reply).optString("url", url);
		} catch (Exception e) {
			// a plain-text reply is the url itself
		}
		store.updateImageRemoteUrl(image.getEndOffset(), image.getChapterId(), url);
		store.localizeNote(image.getChapterId());
		if (isNotifyEnabled) {
			CloudManager.getInstance().sync();
		}
	}

	public boolean isCancelled(DownloadTask task) {
		return false;
	}
}
