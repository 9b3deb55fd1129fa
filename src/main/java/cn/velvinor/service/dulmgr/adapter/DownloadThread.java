/*
 * Background thread created by TaskListAdapter.startTask. Its run passes the task's fields, its
 * handler and the manager's callback for its id to addUrlTask, together with the constant 21.
 */
package cn.velvinor.service.dulmgr.adapter;

import cn.velvinor.service.dulmgr.task.DownloadTask;

class DownloadThread extends Thread{
	final TaskListAdapter adapter;
	private final DownloadTask task;
	DownloadThread(TaskListAdapter adapter,DownloadTask task)
	{
		this.adapter = adapter;
		this.task = task;
	}
	@Override
	public void run() {
		adapter.downloadManager.addUrlTask(21, task.getUrl(), task.getDownloadSavePath(), task.getFileName(), task.getTaskName()
				, task.getNotifyPrompt(), adapter.downloadManager.getCallback(task.getTaskId())
				, task.getHandler());
	}		
}
