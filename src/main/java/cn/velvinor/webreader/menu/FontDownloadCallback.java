/*
 * Receives progress from the font downloads started by ReportSubmitClickListener and moves user
 * feedback onto the UI thread. It shows a queued toast when a task is added and runs a completion
 * step when a task reaches state 130. It never reports a download as cancelled.
 */
package cn.velvinor.webreader.menu;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;

class FontDownloadCallback implements DownloadCallback {
	final ReportSubmitClickListener submitListener;

	FontDownloadCallback(ReportSubmitClickListener submitListener) {
		this.submitListener = submitListener;
	}

	@Override
	public void onTaskChanged(DownloadTask task) {
		// All other task states are ignored.
		if (130 == task.getTaskState()) {
			submitListener.fragment.getHostActivity().runOnUiThread(new FontDownloadCompleteRunnable(this, task));
		}
	}

	@Override
	public void onTaskAdded(DownloadTask task) {
		submitListener.fragment.getHostActivity().runOnUiThread(new FontDownloadQueuedRunnable(this));
	}

	@Override
	public boolean isCancelled(DownloadTask task) {
		return false;
	}
}
