/*
 * Click handler that hands the task to adapter.startTask, which runs it on a new DownloadThread,
 * then sleeps 200 ms on the clicking thread and redraws the stored row.
 */
package cn.velvinor.service.dulmgr.adapter;

import android.view.View;

import cn.velvinor.service.dulmgr.task.DownloadTask;

class BeginClickListener implements View.OnClickListener{
	final TaskListAdapter adapter;
	private final DownloadTask task;
	private final int position;
	BeginClickListener(TaskListAdapter adapter,DownloadTask task,int pos){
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
