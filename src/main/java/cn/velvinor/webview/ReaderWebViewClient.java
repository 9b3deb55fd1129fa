package cn.velvinor.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps followed links inside the web view instead of opening a browser (the web screens and pages). */
class ReaderWebViewClient extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
