/*
 * Process-wide singleton that either posts a status-bar notification offering to install a
 * downloaded update, or reports through UpdateMgrCallback why it could not. createSilenceNotify
 * looks for the cached file named after the last segment of packageName. It posts only when that
 * file exists, the patch is a whole-app update and the file name ends in .apk; tapping the
 * notification opens the package installer. Each post takes a fresh id from a counter, starting at
 * 100001, so successive updates stay separate instead of replacing each other.
 */
package cn.velvinor.service.updatemgr.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.updatemgr.bean.Patch;
import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class MyNotificationManager {
	
	private Context context;
	
	private NotificationManager mNotificationManager = null;
	/**
	 * Last notification id used; it is incremented before each post.
	 */
	private int index;
	
	private static MyNotificationManager myNotificationManager;
	/**
	 * Maps a URL to its NotificationInfo so that cancel can find the id to remove.
	 */
	private Map<String, NotificationInfo> notificationMap = null;
	
	/**
	 * The context from the first call is kept for the rest of the process, and later arguments are
	 * ignored.
	 */
	public static MyNotificationManager getInstance(Context context) {
		if (myNotificationManager == null) {
			myNotificationManager = new MyNotificationManager(context);
		}
		return myNotificationManager;
	}
	
	private MyNotificationManager(Context context) {
		super();
		this.context = context;
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		setNotificationMap(new HashMap<String, NotificationInfo>());
		index = 100000;
	}
	
	public void cancel(String url) {
		// A URL with no entry is ignored.
		NotificationInfo info = getNotificationMap().get(url);
		if (info != null) {
			mNotificationManager.cancel(info.index);
		}
	}
	
	public void cancelAll() {
		// Removes every notification this app has posted, not only the ones posted by this class.
		mNotificationManager.cancelAll();
	}
	
	public void createSilenceNotify(final int sequence, Patch patch, String manifestUrl, String cachePath, String packageName, final UpdateMgrCallback callback){
		// The name is the last path segment of packageName, so "x/y/app.apk" resolves to cachePath
		// + "app.apk"; cachePath must therefore end with a separator.
		String pathname = cachePath + SystemUtil.getFileName(packageName);
		final File apkFile = new File(pathname);
		//判断文件是否存在，如果存在再判断是否为app
		if(SystemUtil.fileExist(apkFile)){
			// Install is offered only for whole-app updates, which SystemUtil.isUpApp identifies
			// as update method 100.
			if(patch != null && SystemUtil.isUpApp(patch)){
				if(SystemUtil.judgeAPK(context, apkFile)){
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					index++;
					
					int icon = android.R.drawable.stat_sys_download_done;
					String tickerText = StringMgr.getStr(114);
					// One specific product name swaps in the drawable named app_icon and different
					// ticker and title strings.
					if ("readingjoy".equals(DeviceInfo.getProductName(context))) {
						icon = ResourceUtil.getDrawableId(context, "app_icon");
						tickerText = StringMgr.getStr(121);
					}
					
					Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());
					notification.flags = Notification.FLAG_AUTO_CANCEL;	//自动删除
					
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The installer receives the file through InstallFileProvider's URI together
					// with a read grant. Newer Android versions require FLAG_IMMUTABLE or
					// FLAG_MUTABLE on a PendingIntent.
					intent.setDataAndType(InstallFileProvider.getUri(context, apkFile), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					notification.contentIntent = contentIntent;
					
					if ("readingjoy".equals(DeviceInfo.getProductName(context))) {
						// This Builder result replaces the notification built above and is the one
						// that is posted; its body text shows manifestUrl.
						notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(tickerText).setAutoCancel(true).setContentTitle(StringMgr.getStr(121)).setContentText(manifestUrl).setContentIntent(contentIntent).build();
					} else {
						notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(tickerText).setAutoCancel(true).setContentTitle(StringMgr.getStr(114)).setContentText(manifestUrl).setContentIntent(contentIntent).build();
					}
					
					notificationManager.notify(index, notification);
				} else {
					// The file exists and the update is whole-app, but the name does not end in
					// .apk, so code 8 is reported with the patch's build number.
					if (callback != null) {
						if(patch != null){
							callback.checkUpdateResult(sequence, 10, 8, patch.getBuild());
						}else{
							callback.checkUpdateResult(sequence, 10, 8, -1);
						}
					}
				}
			}else if(patch == null || SystemUtil.isUpModule(patch)){
				// Reached when the file exists and the patch is null or a module update (method
				// 101). A module update reports code 24 with its build, a null patch reports 8
				// with build -1, and any other update method gets no callback.
				if (callback != null) {
					if(patch != null){
						callback.checkUpdateResult(sequence, 10, 24, patch.getBuild());
					}else{
						callback.checkUpdateResult(sequence, 10, 8, -1);
					}
				}
			}
		}else{
			// A missing cached file reports code 8, with build -1 when there is no patch.
			if (callback != null) {
				if(patch != null){
					callback.checkUpdateResult(sequence, 10, 8, patch.getBuild());
				}else{
					callback.checkUpdateResult(sequence, 10, 8, -1);
				}
			}
		}
	}

	public Map<String, NotificationInfo> getNotificationMap() {
		return notificationMap;
	}

	public void setNotificationMap(Map<String, NotificationInfo> notificationMap) {
		this.notificationMap = notificationMap;
	}
}
