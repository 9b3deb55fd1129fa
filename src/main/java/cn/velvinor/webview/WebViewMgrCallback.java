/*
 * Shares hasError with the page. An error sets it and shows the failure panel. The 100 % progress
 * report then passes it to onPageFinished and clears it, so each load is judged only on its own
 * errors.
 */
package cn.velvinor.webview;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.JsApiHandler;

/**
 * Page events of BaseWebViewPage: progress in the progress panel, the failure panel on an
 * error, onPageFinished at 100 %; script calls the page does not handle go to JsApiHandler.
 */
class WebViewMgrCallback implements IWebViewListener {
	final BaseWebViewPage page;

	WebViewMgrCallback(BaseWebViewPage page) {
		this.page = page;
	}

	@Override
	public void onJsCall(WebView webView, String json) {
		// The page gets the call first; only calls it returns false for reach a new JsApiHandler.
		if (!page.handleJsCall(webView, json))
			new JsApiHandler(webView).handle(json);
	}

	@Override
	public void onReceivedTitle(WebView webView, String title) {
		page.savedTitle = title;
	}

	@Override
	public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		page.hasError = true;
		page.failedLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onProgressChanged(WebView webView, int progress) {
		// Anything below 100 counts as still loading; e.g. 42 shows "42%".
		if (progress < 100) {
			page.progressLayout.setVisibility(View.VISIBLE);
			page.progressText.setText(progress + "%");
			return;
		}
		page.progressLayout.setVisibility(View.GONE);
		page.logoImage.setVisibility(View.GONE);
		// The URL is read at full progress, so savedUrl is whatever the view shows once loading
		// ends.
		page.savedUrl = webView.getUrl();
		page.onPageFinished(page.hasError);
		// Cleared after the callback so the next load does not inherit this load's error.
		page.hasError = false;
	}

	@Override
	public boolean onTouchListener(View view, MotionEvent event) {
		return false;
	}
}
