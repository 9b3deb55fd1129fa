/*
 * Fans one combined server reply out to three sync parts, and builds the matching upload
 * parameters. syncFromJson and syncActionsFromJson cut the reply into JSON objects and pick each
 * part's object by its tag. They then hand the three strings to a worker thread that applies them
 * in order: reading, settings, record. The two paths differ in the settings tag (140 or 147), in
 * the settings call made on the thread, and in whether a success message follows.
 */
package cn.velvinor.cloud;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import cn.velvinor.service.api.ApiHelper;

public class CombinedCloudSync {
	ShelfMenuSync readingSync;
	CloudSyncManager settingsSync;
	CloudSyncHelper recordSync;

	public CombinedCloudSync(ShelfMenuSync readingSyncNew, CloudSyncManager settingsSyncNew, CloudSyncHelper recordSyncNew) {
		readingSync = null;
		settingsSync = null;
		recordSync = null;

		readingSync = readingSyncNew;
		settingsSync = settingsSyncNew;
		recordSync = recordSyncNew;
	}

	/**
	 * Returns false and starts nothing when all three strings are empty. If any one is non-empty,
	 * a SyncThread starts and receives the empty ones as well.
	 */
	private boolean startSync(String readingJson, String settingsJson, String recordJson, Handler myUiHandler) {
		boolean started = false;
		if (readingJson.equals("") && settingsJson.equals("") && recordJson.equals("")) {
			return false;
		} else {
			started = true;
			(new SyncThread(this, readingJson, settingsJson, myUiHandler, recordJson)).start();
		}
		return started;
	}

	final void sendSuccess(Handler uiHandler) {
		if (uiHandler != null) {
			Message message = uiHandler.obtainMessage();
			// Sent by NotifySyncThread after all three apply calls return.
			message.what = 0x7b;
			message.arg1 = 0x1;
			message.arg2 = 0x0;
			message.sendToTarget();
		}
	}

	private boolean startSyncWithNotify(String readingJson, String settingsJson, String recordJson, Handler myUiHandler) {
		boolean started = false;
		if (readingJson.equals("") && settingsJson.equals("") && recordJson.equals("")) {
			return false;
		} else {
			started = true;
			(new NotifySyncThread(this, readingJson, settingsJson, myUiHandler, recordJson)).start();
		}
		return started;
	}

	/**
	 * Returns true for any non-null reply, even when no tag matched and no thread started.
	 */
	public boolean syncFromJson(String downJson, Handler myUiHandler) {
		boolean accepted = false;
		if (downJson != null) {
			accepted = true;
			String readingJson = "";
			String settingsJson = "";
			String recordJson = "";
			String parts[] = ApiHelper.split(downJson, "}{");

			// splitting on "}{" strips the braces, so each part gets them back
			for (String part : parts) {
				if (!part.startsWith("{"))
					part = "{" + part;

				if (!part.endsWith("}"))
					part = part + "}";

				// Tags match as substrings, so one part can fill more than one slot. A later part
				// with the same tag replaces an earlier one, and a part with no known tag is
				// dropped.
				if (part.indexOf("\"tag\":177") != -1)
					readingJson = part;

				if (part.indexOf("\"tag\":140") != -1)
					settingsJson = part;

				if (part.indexOf("\"tag\":153") != -1)
					recordJson = part;
			}
			startSyncWithNotify(readingJson, settingsJson, recordJson, myUiHandler);
		}
		return accepted;
	}

	/**
	 * Uploads each part's current data as data, data1 and data2. buildActionSyncParams differs
	 * only in taking data1 from settingsSync.buildSyncRequestJson.
	 */
	public List<NameValuePair> buildSyncParams() {
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("data", readingSync.getDataString()));
		params.add(new BasicNameValuePair("data1", settingsSync.getDataString()));
		params.add(new BasicNameValuePair("data2", recordSync.getDataString()));
		return params;
	}

	public List<NameValuePair> buildActionSyncParams() {
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("data", readingSync.getDataString()));
		params.add(new BasicNameValuePair("data1", settingsSync.buildSyncRequestJson()));
		params.add(new BasicNameValuePair("data2", recordSync.getDataString()));
		return params;
	}

	public boolean syncActionsFromJson(String downJson, Handler myUiHandler) {
		boolean accepted = false;
		if (downJson != null) {
			accepted = true;
			String readingJson = "";
			String settingsJson = "";
			String recordJson = "";
			String parts[] = ApiHelper.split(downJson, "}{");

			// splitting on "}{" strips the braces, so each part gets them back
			for (String part : parts) {
				if (!part.startsWith("{"))
					part = "{" + part;

				if (!part.endsWith("}"))
					part = part + "}";

				if (part.indexOf("\"tag\":177") != -1)
					readingJson = part;

				if (part.indexOf("\"tag\":147") != -1)
					settingsJson = part;

				if (part.indexOf("\"tag\":153") != -1)
					recordJson = part;
			}
			startSync(readingJson, settingsJson, recordJson, myUiHandler);
		}
		return accepted;
	}
}
