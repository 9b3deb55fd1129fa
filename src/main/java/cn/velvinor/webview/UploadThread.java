/*
 * Runs off the UI thread: hands the files and string parameters to the given task manager as one
 * upload task, then deletes the draft file if it still exists. The deletion follows queuing, not
 * completion.
 */
package cn.velvinor.webview;

import cn.velvinor.service.dulmgr.DulTaskManager;

import java.io.File;
import java.util.Map;

/**
 * Posts a knowledge item with pictures through the task queue, then deletes the local draft.
 */
class UploadThread extends Thread {
	private final DulTaskManager taskManager;
	private final Map<String, String> files;
	private final String url;
	private final Map<String, String> params;
	private final File draft;

	UploadThread(BaseWebViewPage page, DulTaskManager taskManager, Map<String, String> files, String url,
			Map<String, String> params, File draft) {
		this.taskManager = taskManager;
		this.files = files;
		this.url = url;
		this.params = params;
		this.draft = draft;
	}

	@Override
	public void run() {
		taskManager.addTaskLegacy(files.size(), files, url, params, null);
		if (draft != null && draft.exists())
			draft.delete();
	}
}
