/*
 * Handles back keys for a WebView in two modes. Built with a BaseClientToWeb, it passes every
 * key-down on a WebView to handleBackKey. Built with a page, it only steps back through history.
 * Key-ups and non-WebView views are never consumed.
 */
package cn.velvinor.webview;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

/** Back key on a page: goes back in its history (BaseClientToWeb.handleBackKey / BaseWebViewPage). */
class WebViewKeyListener implements View.OnKeyListener {
	private final BaseClientToWeb activity;

	WebViewKeyListener(BaseClientToWeb activity) {
		this.activity = activity;
	}

	WebViewKeyListener(BaseWebViewPage page) {
		this.activity = null;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() != KeyEvent.ACTION_DOWN || !(v instanceof WebView))
			return false;
		if (activity != null)
			return activity.handleBackKey((WebView) v, keyCode, event);
		WebView webView = (WebView) v;
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}
}
