package cn.velvinor.tabview.download;

import com.readingjoy.downloadmanager.api.DownloadManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds one download at a time on a DownloadManager: setUrl, then a file (setSavePath) or a
 * folder (setDir), then start(tag, ...) returns the download id. The tag of each id is kept for
 * the listeners (getTags).
 */
public class DownloadHelper {
	private final DownloadManager manager;
	private final Map<Long, String> tags = new HashMap<Long, String>();
	private String url;
	private String savePath;
	private String dir;

	public DownloadHelper(DownloadManager manager) {
		this.manager = manager;
	}

	public DownloadHelper setUrl(String url) {
		this.url = url;
		return this;
	}

	/** The file to write; wins over setDir. */
	public DownloadHelper setSavePath(String savePath) {
		this.savePath = savePath;
		return this;
	}

	/** The folder to write into, under the URL's file name. */
	public DownloadHelper setDir(String dir) {
		this.dir = dir;
		return this;
	}

	/** Whether the download shows in the notification bar (kept for the caller; no effect here). */
	public DownloadHelper setNotify(boolean notify) {
		return this;
	}

	/** Whether the download may run over mobile data (kept for the caller; no effect here). */
	public DownloadHelper setCellularAllowed(boolean allowed) {
		return this;
	}

	/** Starts the download and returns its id; visible, like setNotify, has no effect here. */
	public long start(String tag, boolean visible) {
		String target = savePath;
		if (target == null)
			target = dir == null ? "" : (dir.endsWith("/") ? dir : dir + "/");
		long id = manager.enqueue(url, target);
		synchronized (tags) {
			tags.put(id, tag);
		}
		url = null;
		savePath = null;
		dir = null;
		return id;
	}

	/** Download id to the tag it was started with. */
	public Map<Long, String> getTags() {
		synchronized (tags) {
			return new HashMap<Long, String>(tags);
		}
	}
}
