package cn.velvinor.service.webapi.handler;

import android.webkit.WebView;

/** Answers a page's bridge call: ifs.bridge.callreturn(handlerId, value). */
class JsCallbacks {
	static void callReturn(WebView webView, String callbackRef, String value) {
		if (callbackRef == null)
			callbackRef = "";
		webView.loadUrl("javascript:ifs.bridge.ready()");
		webView.loadUrl("javascript:ifs.bridge.callreturn('" + callbackRef + "','" + (value == null ? "" : value) + "')");
	}
}
