package cn.velvinor.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Scrolls its IydWebView to the "y" of a WebShareActions.SCROLL_ACTION broadcast. */
class ScrollReceiver extends BroadcastReceiver {
	final IydWebView webView;

	ScrollReceiver(IydWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		webView.scrollTo(0, intent.getIntExtra("y", 0));
	}
}
