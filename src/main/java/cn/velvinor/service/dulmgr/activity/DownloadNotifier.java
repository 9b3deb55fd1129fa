/*
 * Posts and updates status-bar notifications for download tasks through one shared instance from
 * getInstance. For each task, showNotification must come first: it inflates a custom layout found
 * by reflection, stores the view ids in shared fields, posts an ongoing notification under a fresh
 * id and records it in taskMap under the task id. updateProgress rewrites that layout and posts it
 * again under the same id. showComplete turns it into a finished notification that can be
 * dismissed and drops the task from the map, as cancel also does, after which further calls for
 * that task do nothing.
 */
package cn.velvinor.service.dulmgr.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.service.dulmgr.util.PathUtils;
import cn.velvinor.service.dulmgr.util.StringUtils;
import cn.velvinor.service.updatemgr.utils.SystemUtil;
import cn.velvinor.service.dulmgr.receiver.NotifyClickReceiver;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class DownloadNotifier {
	
	private NotificationManager	mNotificationManager	= null;
	/**
	 * Maps each task id to its posted notification; only tasks found here can be updated,
	 * completed or cancelled.
	 */
	private Map<String, NotificationInfo>	taskMap	= null;
	private Context	context;
	/**
	 * Last notification id handed out; it starts at 10001 and showNotification increments it
	 * before posting, so the first notification gets 10002, the next 10003.
	 */
	private int	index;
	/**
	 * View ids inside the notification layout, filled by showNotification and read by
	 * updateProgress and showComplete; they stay 0 until the first showNotification call.
	 */
	private int	progressTextId	= 0;
	private int	taskNameId		= 0;
	private int	progressBarId	= 0;
	private int	statusTextId	= 0;
	private int	sizeTextId		= 0;
	private static DownloadNotifier instance;
	
	private DownloadNotifier(Context context) {
		super();
		this.context = context;
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		setTaskMap(new HashMap<String, NotificationInfo>());
		index = 10001;
	}
	
	// Looks up a resource id through the host package's generated R class; returns 0 if not found
	private int getResId(Context context, String type, String resName) {
		int resId = 0;
		try {
			// For example, type "id" with name "tv_download_task" reads the static int field
			// tv_download_task of the host package's R$id class.
			Class<?> rid = Class.forName(context.getPackageName() + ".R$" + type);
			Field field = rid.getDeclaredField(resName);
			resId = field.getInt(null);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return resId;
	}
	
	/**
	 * Later calls return the first instance and ignore their context argument, so the notifier
	 * keeps the first caller's context.
	 */
	public static DownloadNotifier getInstance(Context context) {
		if(instance == null){
			instance = new DownloadNotifier(context);
		}
		return instance;
	}
	
	public void cancel(String taskId){
		NotificationInfo info = taskMap.get(taskId);
		// An unknown, completed or already cancelled task id is ignored.
		if(info != null){
			mNotificationManager.cancel(info.index);
			taskMap.remove(taskId);
		}
	}
	
	public void updateProgress(DownloadTask task) {
		NotificationInfo info = getTaskMap().get(task.getTaskId());
		if(info != null){
			long total = task.getTotalSize();
			// A total size of 0 skips the update, which also avoids dividing by zero.
			if (total != 0) {
				// Integer percentage, e.g. 512 of 2048 bytes gives 51200 / 2048 = 25; it stays
				// within 0 to 100 only while completeSize does not exceed total.
				int percent = (int) (task.getCompleteSize() * 100 / total);
				if (info.notification.contentView != null) {
					info.notification.contentView.setTextViewText(progressTextId, percent + "%");
					if(SystemUtil.judgeString(task.getTaskName())){
						info.notification.contentView.setTextViewText(taskNameId, task.getTaskName());
					}else{
						info.notification.contentView.setTextViewText(taskNameId, task.getFileName());
					}
					
					info.notification.contentView.setProgressBar(progressBarId, 100, percent, false);
					// Whole kilobytes by integer division, e.g. 2047 bytes shows as 1KB.
					info.notification.contentView.setTextViewText(sizeTextId, task.getTotalSize() / 1024 + "KB");
					// State 131 is shown with the text of state 132
					if(task.getTaskState() == 131){
						info.notification.contentView.setTextViewText(statusTextId, PathUtils.getStateText(132));
					}else{
						info.notification.contentView.setTextViewText(statusTextId, PathUtils.getStateText(task.getTaskState()));
					}
					// Posting again under the same id replaces the shown notification instead of
					// adding another.
					mNotificationManager.notify(info.index, info.notification);
				}
			}
		}
	}
	
	public void setTaskMap(Map<String, NotificationInfo> taskMap) {
		this.taskMap = taskMap;
	}
	
	public void showComplete(DownloadTask task) {
		
		// Needs a task with a non-empty id that still has an entry, i.e. one shown by
		// showNotification and not yet completed or cancelled.
		if(getTaskMap() != null && task != null && !TextUtils.isEmpty(task.getTaskId())){
			NotificationInfo info = getTaskMap().get(task.getTaskId());
			if(info != null){
				info.notification.icon = android.R.drawable.stat_sys_download_done;
				info.notification.when = System.currentTimeMillis();
				// Assigning replaces the ongoing flag set by showNotification, so the finished
				// notification can be swiped away and closes when tapped.
				info.notification.flags = Notification.FLAG_AUTO_CANCEL;
				info.notification.defaults = Notification.DEFAULT_SOUND;
				
				String statusString = "";
				// A custom prompt on the task takes precedence over the state text.
				if (SystemUtil.judgeString(task.getNotifyPrompt())) {
					statusString = task.getNotifyPrompt();
				} else {
					statusString = PathUtils.getStateText(task.getTaskState());
				}
				
				if (SystemUtil.judgeString(task.getTaskName())){
					info.notification.contentView.setTextViewText(taskNameId, task.getTaskName());
				}else{
					info.notification.contentView.setTextViewText(taskNameId, task.getFileName());
				}
				
				// Tapping sends a broadcast to NotifyClickReceiver carrying the task id under
				// "task_id".
				Intent intent = new Intent(context, NotifyClickReceiver.class);
				intent.putExtra("task_id", task.getTaskId());
				// Extras are not part of PendingIntent identity, so the notification id is used as
				// the request code to keep one PendingIntent per finished notification.
				PendingIntent contentIntent = PendingIntent.getBroadcast(context, info.index, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				// Sets the title, text and tap action; the title is the task name when judgeString
				// accepts it, otherwise the file name.
				if (SystemUtil.judgeString(task.getTaskName())){
					info.notification.setLatestEventInfo(context, task.getTaskName(), statusString, contentIntent);
				}else{
					info.notification.setLatestEventInfo(context, task.getFileName(), statusString, contentIntent);
				}
				
				mNotificationManager.notify(info.index, info.notification);
				// After this, updateProgress and cancel calls for the task no longer reach the
				// posted notification.
				taskMap.remove(task.getTaskId());
			}
		}
	}
	
	public void showNotification(DownloadTask task) {
		// Without the layout the id is 0, nothing is posted and the else branch only logs.
		int id = getResId(context, "layout", "dulmgr_adapter_notification");
		if (id != 0 && task != null) {
			// Each call takes a new id, so showing the same task twice posts a second notification
			// and the map keeps only the newer one.
			index = index + 1;
			String tickerText = null;
			// Ticker text depends on task type 10 or 11; any other type leaves it null.
			if (10 == task.getTaskType()) {
				tickerText = StringUtils.getStr(1019);
			} else if (11 == task.getTaskType()) {
				tickerText = StringUtils.getStr(1040);
			}
			long when = System.currentTimeMillis();
			Notification initialNotification = new Notification(android.R.drawable.stat_sys_download, tickerText, when);
			// Marked ongoing, so the user cannot swipe it away while the download runs.
			initialNotification.flags = Notification.FLAG_ONGOING_EVENT;

			initialNotification.contentView = new RemoteViews(context.getPackageName(), id);

			// The ids are looked up again on each call and kept in fields for the other methods.
			progressTextId = getResId(context, "id", "tv_download_progress");
			taskNameId = getResId(context, "id", "tv_download_task");
			progressBarId = getResId(context, "id", "pb_download_progress");
			statusTextId = getResId(context, "id", "tv_download_status");
			sizeTextId = getResId(context, "id", "tv_download_filesize");
			
			initialNotification.contentView.setTextViewText(progressTextId, "0%");
			
			if(SystemUtil.judgeString(task.getTaskName())){
				initialNotification.contentView.setTextViewText(taskNameId, task.getTaskName());
			}else{
				initialNotification.contentView.setTextViewText(taskNameId, task.getFileName());
			}
			
			initialNotification.contentView.setProgressBar(progressBarId, 100, 0, false);
			initialNotification.contentView.setTextViewText(sizeTextId, task.getTotalSize() / 1024 + "KB");
			
			initialNotification.contentView.setTextViewText(statusTextId, PathUtils.getStateText(task.getTaskState()));
			
			Intent intent = new Intent();
			// Only a displayInList of 21 makes a tap open DulMgrActivity; otherwise the intent
			// names no target.
			if(21 == task.getDisplayInList()){
				intent = new Intent(context,DulMgrActivity.class);
			}
			
			// Request code 0 with FLAG_UPDATE_CURRENT means tasks with equal intents share one
			// PendingIntent.
			initialNotification.contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotificationManager.notify(index, initialNotification);
			// Registered after posting and keyed by task id, so updateProgress, showComplete and
			// cancel can find this id.
			getTaskMap().put(task.getTaskId(), new NotificationInfo(this, index, initialNotification));
		} else {
			Log.i("Notification error", "Not found iyd_download_notification_layout.xml");
		}
	}

	public Map<String, NotificationInfo> getTaskMap() {
		return taskMap;
	}
}
