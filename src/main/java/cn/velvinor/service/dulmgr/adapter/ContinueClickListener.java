/*
 * getView installs this for a type-10 task in state 132. A click starts the task through the
 * adapter's background thread, sleeps 200 ms, then rebinds the clicked row.
 */
package cn.velvinor.service.dulmgr.adapter;

import android.view.View;

import cn.velvinor.service.dulmgr.task.DownloadTask;

class ContinueClickListener implements View.OnClickListener{
	final TaskListAdapter adapter;
	private final DownloadTask task;
	private final int position;
	ContinueClickListener(TaskListAdapter adapter,DownloadTask task,int pos){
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
