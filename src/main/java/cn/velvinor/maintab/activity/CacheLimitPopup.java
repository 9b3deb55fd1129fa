package cn.velvinor.maintab.activity;

import android.content.Context;

import cn.velvinor.app.AppConfig;
import cn.velvinor.ui.OfflineCachePopup;
import cn.velvinor.ui.softwaresetting.FileUtils;

/**
 * Warns that the cache folder is over the limit; OK clears it on a background thread.
 */
class CacheLimitPopup extends OfflineCachePopup {
	CacheLimitPopup(MainTab owner, Context context) {
		super(context);
	}

	@Override
	public void refreshData() {
		new Thread() {
			@Override
			public void run() {
				FileUtils.deleteDirectory(AppConfig.cacheDir);
			}
		}.start();
	}
}
