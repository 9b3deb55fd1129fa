/*
 * Serves share and account-binding calls by name, building a new ShareManager from the WebView's
 * context for each call. Answers go back through JsCallbacks.callReturn as text. SMS answers 0 at
 * once, while social shares answer from ShareManager's listener. Authorization checks and
 * unbinding answer booleans. binding_platform passes the page's jsFunc to ShareManager and does
 * not answer.
 */
package cn.velvinor.service.webapi.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import cn.velvinor.service.sharemgr.ShareListener;
import cn.velvinor.tabview.share.ShareManager;
import cn.velvinor.ui.BindingDeletePopup;

import org.json.JSONObject;

/**
 * Share calls of the pages: SMS goes through the system SMS app, the social platforms through
 * ShareManager; each answer (0 = shared) goes back to the page's callback. cancel_binding asks
 * first (BindingDeletePopup) and answers only once the user confirms.
 */
public class ShareJsHandler {
	private final WebView webView;

	public ShareJsHandler(WebView webView) {
		this.webView = webView;
	}

	public void dispatchJsCall(String funcName, JSONObject params, final String callbackRef) {
		final Context context = webView.getContext();
		final ShareManager manager = new ShareManager(context);
		String title = params.optString("title");
		// msg falls back to the content param when msg is absent.
		String msg = params.optString("msg", params.optString("content"));
		String url = params.optString("url");
		String icon = params.optString("icon");
		ShareListener answer = new ShareListener() {
			@Override
			public void onShareResult(int result, String errorMsg) {
				JsCallbacks.callReturn(webView, callbackRef, String.valueOf(result));
			}
		};
		if ("share_by_sms".equals(funcName)) {
			Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			// The url is appended after a space only when one is given.
			sms.putExtra("sms_body", msg + (url.length() > 0 ? " " + url : ""));
			// NEW_TASK lets the SMS app start even when the context is not an Activity.
			sms.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(sms);
			// Answers 0 right after the SMS app starts, without knowing whether a message was
			// sent.
			JsCallbacks.callReturn(webView, callbackRef, "0");
		} else if ("is_authorize".equals(funcName)) {
			JsCallbacks.callReturn(webView, callbackRef,
					String.valueOf(manager.isAuthorized(context, params.optInt("platform", 1))));
		} else if ("binding_platform".equals(funcName) && context instanceof Activity) {
			manager.bindAccount((Activity) context, params.optInt("platform", 1), webView, params.optString("jsFunc"));
		} else if ("cancel_binding".equals(funcName)) {
			final int platform = params.optInt("platform", 1);
			new BindingDeletePopup(context, platform) {
				@Override
				public void refreshData() {
					// Only this override answers, so the page hears back only if the popup calls
					// refreshData; the answer is whether the binding was removed.
					JsCallbacks.callReturn(webView, callbackRef, String.valueOf(manager.removeBinding(context, platform)));
				}
			}.show(webView, 0);
		} else {
			// The named share calls fix the platform (sina 1, weixin 2, weixin_friend 3); any
			// other name uses params.platform, which defaults to 1.
			int platform = "share_by_sina".equals(funcName) ? 1 : "share_by_weixin".equals(funcName) ? 2
					: "share_by_weixin_friend".equals(funcName) ? 3 : params.optInt("platform", 1);
			// With a url, a web page is shared with its title, text and icon; without one, only
			// the text is shared.
			if (url.length() > 0)
				manager.shareWebPage(context, platform, title, msg, url, icon, answer);
			else
				manager.shareText(context, title, msg, platform, answer);
		}
	}
}
