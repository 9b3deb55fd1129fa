/*
 * Runs off the UI thread: turns the share parameters into strings, queues one upload task carrying
 * every picture file, then removes the draft file if it still exists.
 */
package cn.velvinor.webview;

import cn.velvinor.service.dulmgr.DulTaskManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a knowledge item with pictures from a BaseClientWebViewPage through the task queue, then
 * deletes the local draft.
 */
class ShareUploadThread extends Thread {
	final BaseClientWebViewPage page;
	private final Map<String, String> files;
	private final String url;
	private final Map<String, Object> params;
	private final File draft;

	ShareUploadThread(BaseClientWebViewPage page, Map<String, String> files, String url, Map<String, Object> params,
			File draft) {
		this.page = page;
		this.files = files;
		this.url = url;
		this.params = params;
		this.draft = draft;
	}

	@Override
	public void run() {
		// Values go through String.valueOf, so a number 3 becomes "3" and a null value becomes the
		// text "null".
		Map<String, String> values = new HashMap<String, String>();
		for (Map.Entry<String, Object> e : params.entrySet())
			values.put(e.getKey(), String.valueOf(e.getValue()));
		DulTaskManager.getInstance(page.context).addTaskLegacy(files.size(), files, url, values, null);
		// The draft is deleted once addTaskLegacy returns, which is when the task is queued, not
		// when the upload finishes.
		if (draft != null && draft.exists())
			draft.delete();
	}
}
