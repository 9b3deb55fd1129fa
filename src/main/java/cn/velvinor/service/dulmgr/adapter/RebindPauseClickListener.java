/*
 * Does the same pause as PauseClickListener, but without the log line. refreshItem installs it for
 * type-10 tasks in states 128, 131 and 133, so rows it redraws keep a working pause button.
 */
package cn.velvinor.service.dulmgr.adapter;

import android.view.View;

import cn.velvinor.service.dulmgr.task.DownloadTask;

class RebindPauseClickListener implements View.OnClickListener{
	final TaskListAdapter adapter;
	private final DownloadTask task;
	private final int position;
	RebindPauseClickListener(TaskListAdapter adapter ,DownloadTask task,int pos){
		this.adapter = adapter;
		this.task = task;
		this.position = pos;
	}
	@Override
	public void onClick(View v) {
		adapter.downloadManager.pauseTask(task.getTaskId());
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		adapter.refreshItem(position);
	}		
}
