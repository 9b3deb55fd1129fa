/*
 * Popup page opened from a view_to JavaScript call: it loads the given URL with no suffix, ignores
 * loading-state updates, and on close resumes the page that opened it.
 */
package cn.velvinor.webview;

import android.app.Activity;

class PopupWebViewPage extends WebPopupController {
	final WebViewCallback owner;
	private final String url;
	private final String postData;
	
	PopupWebViewPage(WebViewCallback callback, Activity activity, String url, String postData) {
		super(activity);
		this.owner = callback;
		this.url = url;
		this.postData = postData;
	}

	@Override
	public String getInitUrl() {
		return url;
	}

	@Override
	public String getUrlSuffix() {
		return "";
	}

	@Override
	public void setLoadingState(boolean needClose) {
		
	}

	@Override
	public void closeWebView() {
		this.owner.page.onResume();
	}

	@Override
	public void destroy() {
	}
}
