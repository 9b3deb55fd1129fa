/*
 * Pairs a posted notification's id with its Notification, so DownloadNotifier can post it again or
 * cancel it per task.
 */
package cn.velvinor.service.dulmgr.activity;

import android.app.Notification;

public class NotificationInfo{

	final DownloadNotifier manager;

	int index;

	Notification notification;

	public NotificationInfo(DownloadNotifier manager, int index, Notification notification) {
		this.manager = manager;
		this.index = index;
		this.notification = notification;
	}
}
