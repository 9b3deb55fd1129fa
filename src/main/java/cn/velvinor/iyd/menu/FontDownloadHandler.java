/*
 * Turns the reply to a font download request into a download. A message with what 999 and arg1 1
 * carries a JSON string with the font's url and name. The name is the key in
 * ReadingJoyApp.sysService for the last download id started for that font, and the download
 * manager is asked for that download's status. If it is still running, only a toast is shown.
 * Otherwise a new download into AppConfig.fontDir is started and watched by a
 * DownloadStateListener, and its id is recorded under the font name and in
 * BookDownloadManager.downloadIds.
 */
package cn.velvinor.iyd.menu;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookdownload.manager.BookDownloadManager;
import cn.velvinor.tabview.download.DownloadHelper;
import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.readingjoy.downloadmanager.client.DownloadManager;
import com.readingjoy.downloadmanager.client.DownloadQuery;

import org.json.JSONObject;

class FontDownloadHandler extends Handler {

	/**
	 * Fragment whose activity supplies the content resolver and package name for the download
	 * manager.
	 */
	final FontMenuFragment fontMenu;

	FontDownloadHandler(FontMenuFragment fontmenufragment) {
		super();
		fontMenu = fontmenufragment;
	}

	@Override
	public void handleMessage(Message msg) {
		JSONObject json;
		String url;
		String name;
		boolean downloading;
		try {
			switch (msg.what) {
			// Same value as FontMenuFragment.MSG_DOWNLOAD_FONT; other codes are ignored.
			case 999:
				// arg1 of 1 means the request succeeded; any other value shows the generic network
				// error toast.
				if (msg.arg1 == 1) {
					String result = msg.obj.toString();
					if (result != null) {
						json = new JSONObject(result);
						url = json.getString("url");
						name = json.getString("name");
						// Renames the font so the sysService key matches the name in
						// FontMenuFragment.fontNames.
						if (name.equals("方正书宋")) {
							name = "方正新书宋";
						}
						downloading = false;
						Activity activity = fontMenu.getActivity();
						ContentResolver resolver = activity.getContentResolver();
						DownloadManager downloadManager = new DownloadManager(resolver, activity.getPackageName());
						Long downloadId = ReadingJoyApp.sysService.getLong(name, 0L);
						Cursor cursor = downloadManager.query(new DownloadQuery().setFilterById(downloadId.longValue()));
						// Status 1 or 2 counts as a download still in progress; any other status,
						// or no matching row, allows a new download.
						if (cursor != null && cursor.moveToNext()) {
							int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
							if (status == 1 || status == 2) {
								downloading = true;
							} else {
								downloading = false;
							}
						}
						if (cursor != null) {
							cursor.close();
						}
						if (downloading) {
							ToastUtil.createFromText("正在下载中，请到通知栏查看", Toast.LENGTH_SHORT).show();
						} else {
							ToastUtil.createFromText("字体开始下载，请到通知栏查看", Toast.LENGTH_SHORT).show();
							DownloadHelper downloadHelper = new DownloadHelper(downloadManager);
							downloadHelper.setCellularAllowed(true);
							String filePath = AppConfig.fontDir;
							// The listener is registered before the download starts and is tied to
							// this font name.
							downloadManager.addListener(activity, new DownloadStateListener(this, downloadManager, activity, name));
							Long currentDownloadId = downloadHelper.setUrl(url)
									.setDir(filePath).start(
											"bookdownload", true);
							BookDownloadManager.downloadIds.add(currentDownloadId);
							// Stores the new id under the font name, so a repeated request finds
							// this download and does not start a second one.
							ReadingJoyApp.sysService.putLong(name, currentDownloadId);
						}
					} else {
						ToastUtil.createFromResource(R.string.str_neterror_nonet, Toast.LENGTH_SHORT).show();
					}
				} else {
					ToastUtil.createFromResource(R.string.str_neterror, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {

		}
	}
}
