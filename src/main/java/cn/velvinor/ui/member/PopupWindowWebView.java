/*
 * A WebPopupController that opens the page for a popup view_to call at the given url, with no
 * suffix. Closing it calls onResume on the owning MemberWebView.
 */
package cn.velvinor.ui.member;

import android.app.Activity;
import android.webkit.WebView;

import cn.velvinor.webview.WebPopupController;

class PopupWindowWebView extends WebPopupController {
	final MemberWebViewListener outer;
	private final String url;
	private final WebView callerWebView;
	private final String postData;
	PopupWindowWebView(MemberWebViewListener outer,Activity activity,String url,WebView webView,String postData)
	{
		super(activity);
		this.outer= outer;
		this.url=url;
		this.callerWebView= webView;
		this.postData= postData;
	}
	@Override
	public void destroy() {
		
		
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
	public void closeWebView() {
		outer.owner.onResume();
	}
	@Override
	public void setLoadingState(boolean state) {
		
	}
	
}
