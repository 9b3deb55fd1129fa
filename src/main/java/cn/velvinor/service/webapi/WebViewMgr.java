/*
 * Each WebView is wired up once in the constructor, before loadUrl or postUrl go straight to it.
 * Client callbacks reach the listener only when one was given. Page start reports progress 0, and
 * a page finish or a load error ends any pull on the refresh view.
 */
package cn.velvinor.service.webapi;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.velvinor.tabview.view.OnRefreshListener;
import cn.velvinor.tabview.view.PullToRefreshBase;

/**
 * Runs one page: turns on JavaScript, passes progress, title, errors and touches to an
 * IWebViewListener, and hands the page's bridge calls (window.prompt(json)) to onJsCall. With a
 * pull-to-refresh view, a pull reloads the page and the pull ends when the page has loaded.
 */
public class WebViewMgr {
	/**
	 * Decides, for the web tabs, whether a link is handled natively instead of loaded; it also
	 * gets the page's events, and its bridge calls go to JsApiHandler unless overridden.
	 */
	public abstract static class PullRefreshHandler implements IWebViewListener {
		/**
		 * Returning true stops the WebView from loading url, so the handler must deal with the
		 * link itself.
		 */
		public abstract boolean shouldOverrideUrlLoading(WebView view, String url);

		@Override
		public void onJsCall(WebView webView, String json) {
			// By default, each bridge call builds a fresh JsApiHandler for the calling WebView.
			new JsApiHandler(webView).handle(json);
		}

		@Override
		public void onReceivedTitle(WebView webView, String title) {
		}

		@Override
		public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		}

		@Override
		public void onProgressChanged(WebView webView, int progress) {
		}

		@Override
		public boolean onTouchListener(View view, MotionEvent event) {
			// False leaves the touch to the WebView's normal handling.
			return false;
		}
	}

	private final WebView webView;
	/**
	 * Null when built from a bare WebView, and then the pull-to-refresh steps are skipped.
	 */
	private final PullToRefreshBase<?> refreshView;
	private final IWebViewListener listener;
	/**
	 * Set only by the PullRefreshHandler constructor, where the same object is also the listener;
	 * when it is null, every link loads normally.
	 */
	private final PullRefreshHandler urlHandler;

	public WebViewMgr(WebView webView, IWebViewListener listener) {
		this(webView, null, listener, null);
	}

	public WebViewMgr(PullToRefreshBase<?> refreshView, IWebViewListener listener) {
		this(refreshView.getWebView(), refreshView, listener, null);
	}

	public WebViewMgr(PullToRefreshBase<?> refreshView, PullRefreshHandler urlHandler) {
		// The one handler serves both as the event listener and as the link decider.
		this(refreshView.getWebView(), refreshView, urlHandler, urlHandler);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private WebViewMgr(WebView webView, PullToRefreshBase<?> refreshView, IWebViewListener listener,
			PullRefreshHandler urlHandler) {
		this.webView = webView;
		this.refreshView = refreshView;
		this.listener = listener;
		this.urlHandler = urlHandler;
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setWebViewClient(new PageClient());
		webView.setWebChromeClient(new PageChromeClient());
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// With no listener, touches are not consumed.
				return WebViewMgr.this.listener != null && WebViewMgr.this.listener.onTouchListener(v, event);
			}
		});
		if (refreshView != null) {
			refreshView.setOnRefreshListener(new OnRefreshListener() {
				@Override
				public void onRefresh() {
					// A pull reloads the current page, and the pull indicator is ended later in
					// onPageFinished or onReceivedError.
					WebViewMgr.this.webView.reload();
				}
			});
		}
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void postUrl(String url, byte[] postData) {
		webView.postUrl(url, postData);
	}

	private class PageClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// With no urlHandler this returns false, so the WebView loads every link itself.
			return urlHandler != null && urlHandler.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Reporting 0 at each page start lets a progress bar restart for the new page.
			if (listener != null)
				listener.onProgressChanged(view, 0);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (refreshView != null)
				refreshView.onRefreshComplete();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// An error also ends the pull, so the indicator does not keep spinning after a failed
			// reload.
			if (refreshView != null)
				refreshView.onRefreshComplete();
			if (listener != null)
				listener.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	private class PageChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (listener != null)
				listener.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			if (listener != null)
				listener.onReceivedTitle(view, title);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			// The prompt's message text is the JSON bridge call, so it is routed to onJsCall.
			if (listener != null)
				listener.onJsCall(view, message);
			// Confirming with an empty string and returning true suppresses the prompt dialog, and
			// the script's prompt() call returns the empty string.
			result.confirm("");
			return true;
		}
	}
}
