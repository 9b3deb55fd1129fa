/*
 * Delete handler that getView attaches to every row with a non-null task. It logs the click and
 * asks the shared task manager to delete the task by id, without redrawing the row.
 */
package cn.velvinor.service.dulmgr.adapter;

import android.view.View;

import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.service.dulmgr.util.DulLogger;

class DeleteClickListener implements View.OnClickListener{
	final TaskListAdapter adapter;
	private final DownloadTask task;
	DeleteClickListener(TaskListAdapter adapter,DownloadTask task){
		this.adapter = adapter;
		this.task = task;
	}
	@Override
	public void onClick(View v) {
		DulLogger.e("delete", "click");
		adapter.downloadManager.deleteTask(task.getTaskId());
	}		
}
