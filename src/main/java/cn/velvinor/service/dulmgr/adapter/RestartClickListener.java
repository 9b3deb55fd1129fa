/*
 * refreshItem installs this for a type-10 task in state 56. A click passes the task to
 * adapter.startTask, which downloads it on a new thread, then sleeps 200 ms and redraws the row.
 */
package cn.velvinor.service.dulmgr.adapter;

import android.view.View;

import cn.velvinor.service.dulmgr.task.DownloadTask;

class RestartClickListener implements View.OnClickListener{
	final TaskListAdapter adapter;
	private final DownloadTask task;
	private final int position;
	RestartClickListener(TaskListAdapter adapter,DownloadTask task,int pos){
		this.adapter = adapter;
		this.task = task;
		this.position = pos;
	}

	@Override
	public void onClick(View v) {
		adapter.startTask(task);
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		adapter.refreshItem(position);
	}		
}
