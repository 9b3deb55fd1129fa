package cn.velvinor.webview;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.JsApiHandler;

/**
 * Page events of BaseClientToWeb: the loading state follows the progress, a finished page goes to
 * onPageFinished, a failed one shows the failure panel, script calls go to the screen's
 * shouldOverrideUrl and, unless it takes them, to JsApiHandler.
 */
class PullRefreshWebViewCallback implements IWebViewListener {
	final BaseClientToWeb activity;

	PullRefreshWebViewCallback(BaseClientToWeb activity) {
		this.activity = activity;
	}

	@Override
	public void onJsCall(WebView webView, String json) {
		if (!activity.shouldOverrideUrl(webView, json))
			new JsApiHandler(webView).handle(json);
	}

	@Override
	public void onReceivedTitle(WebView webView, String title) {
	}

	@Override
	public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		activity.failedLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onProgressChanged(WebView webView, int progress) {
		activity.isLoading = progress < 100;
		activity.setLoadingState(activity.isLoading);
		if (progress >= 100) {
			activity.onUrlChanged(webView.getUrl());
			activity.onPageFinished(webView, webView.getUrl());
		}
	}

	@Override
	public boolean onTouchListener(View view, MotionEvent event) {
		return activity.mGestureDetector != null && activity.mGestureDetector.onTouchEvent(event);
	}
}
