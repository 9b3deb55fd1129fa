package cn.velvinor.service.webapi;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

/** Events of a page run by WebViewMgr. */
public interface IWebViewListener {
	/** A call from the page's script: JSON with apiName, params and handlerId. */
	void onJsCall(WebView webView, String json);

	void onReceivedTitle(WebView webView, String title);

	void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

	void onProgressChanged(WebView webView, int progress);

	boolean onTouchListener(View view, MotionEvent event);
}
