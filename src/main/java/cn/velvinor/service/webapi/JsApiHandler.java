package cn.velvinor.service.webapi;

import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fallback for a page's bridge calls: JSON {apiName, params, handlerId}. A "native_call" is
 * named by params.appFunc; the call goes to JsToNativeBridge, which answers handlerId.
 */
public class JsApiHandler {
	private final WebView webView;

	public JsApiHandler(WebView webView) {
		this.webView = webView;
	}

	public void handle(String json) {
		try {
			JSONObject call = new JSONObject(json);
			String funcName = call.optString("apiName");
			JSONObject params = call.optJSONObject("params");
			if (params == null)
				params = new JSONObject();
			if ("native_call".equals(funcName) && params.has("appFunc"))
				funcName = params.optString("appFunc");
			new JsToNativeBridge(webView).dispatchJsCall(funcName, params, call.optString("handlerId", null));
		} catch (JSONException e) {
			JsToNativeBridge.logDebug("bad js call " + json);
		}
	}
}
