package cn.velvinor.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/** A download link of a BaseClientToWeb page is handed to the system (browser / downloader). */
class WebDownloadListener implements DownloadListener {
	final BaseClientToWeb activity;

	WebDownloadListener(BaseClientToWeb activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
