/*
 * refreshItem's handler for a type-10 task in state 132. Like the other start handlers, it calls
 * startTask, sleeps 200 ms on the clicking thread, then calls refreshItem for the stored position.
 */
package cn.velvinor.service.dulmgr.adapter;

import android.view.View;

import cn.velvinor.service.dulmgr.task.DownloadTask;

class StartClickListener implements View.OnClickListener{
	final TaskListAdapter adapter;
	private final DownloadTask task;
	private final int position;
	StartClickListener(TaskListAdapter adapter,DownloadTask task,int pos){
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
