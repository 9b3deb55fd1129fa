package cn.velvinor.service.webapi.handler;

import android.webkit.WebView;

import org.json.JSONObject;

/** Answers a page's bridge call: ifs.bridge.callreturn(handlerId, value). */
class JsCallbacks {
	static void callReturn(WebView webView, String callbackRef, String value) {
		if (callbackRef == null)
			callbackRef = "";
		webView.loadUrl("javascript:ifs.bridge.ready()");
		webView.loadUrl("javascript:ifs.bridge.callreturn(" + quoted(callbackRef) + "," + quoted(value == null ? "" : value) + ")");
	}

	/** text as a single-quoted script string: JSON's escapes, and the single quote escaped too. */
	private static String quoted(String text) {
		String json = JSONObject.quote(text);
		return "'" + json.substring(1, json.length() - 1).replace("'", "\\'") + "'";
	}
}
