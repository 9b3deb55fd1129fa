package cn.velvinor.service.dulmgr.adapter;

import android.view.View;

import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.service.dulmgr.util.DulLogger;

/**
 * getView wires this to a type-10 task in state 128, 131 or 133. A click logs, asks the task
 * manager to pause the task by id, sleeps 200 ms and then redraws the row.
 */
class PauseClickListener implements View.OnClickListener{
	final TaskListAdapter adapter;
	private final DownloadTask task;
	private final int position;
	PauseClickListener(TaskListAdapter adapter,DownloadTask task,int pos){
		this.adapter = adapter;
		this.task = task;
		this.position = pos;
	}
	@Override
	public void onClick(View v) {
		DulLogger.e("click", "pause");
		adapter.downloadManager.pauseTask(task.getTaskId());
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The row is redrawn from whatever state the task reports after the sleep.
		adapter.refreshItem(position);
	}		
}
