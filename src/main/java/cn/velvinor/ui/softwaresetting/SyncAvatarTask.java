/*
 * Pushes a newly uploaded avatar into the personal web page and announces its URL to the rest of
 * the app by broadcast.
 */
package cn.velvinor.ui.softwaresetting;

import android.content.Intent;
import android.os.Bundle;

class SyncAvatarTask implements Runnable {
	final AvatarUploadListener listener;
	private final String imageBase64;
	private final String avatarUrl;

	SyncAvatarTask(AvatarUploadListener listener, String imageBase64,
			String avatarUrl) {
		this.listener = listener;
		this.imageBase64 = imageBase64;
		this.avatarUrl = avatarUrl;
	}

	@Override
	public void run() {
		// Passes the image to the page script's synUserLogo as a JPEG data URI; a
		// PersonalSettingPage must have been constructed, or getInstance returns null.
		PersonalSettingPage.getInstance().iydWebView
				.loadUrl("javascript:synUserLogo('data:image/jpg;base64,"
						+ imageBase64 + "')");
		Intent intent = new Intent();
		// Setting the package limits delivery of the broadcast to this app.
		intent.setPackage(listener.settingPage.getPackageName());
		intent.setAction("android.intent.action.news_action");
		Bundle bundle = new Bundle();
		bundle.putString("flag", "update_user_logo");

		bundle.putString("url", avatarUrl);
		intent.putExtras(bundle);
		listener.settingPage.sendBroadcast(intent);
	}
}
