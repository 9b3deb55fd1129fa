/*
 * Serves knowledge-page calls by name and keeps their state in the app's sysService key-value
 * store. Tag lists are held as one comma-joined string, and contains, addTo and removeFrom wrap
 * that string in commas so that only whole tags match. Read calls answer through
 * JsCallbacks.callReturn with the value as text. Names that match no branch reload the page.
 */
package cn.velvinor.service.webapi.handler;

import android.webkit.WebView;

import cn.velvinor.app.ReadingJoyApp;

import org.json.JSONObject;

/**
 * Knowledge-page calls that keep state on the device: the share prompt flag and the chosen share
 * platform, the locally added tags, and the followed tags (abolish_attention unfollows).
 */
public class KnowledgeJsHandler {
	private static final String TAGS_KEY = "knowledge_local_tags";
	private static final String FOLLOWED_KEY = "knowledge_followed_tags";
	private final WebView webView;

	public KnowledgeJsHandler(WebView webView) {
		this.webView = webView;
	}

	public void dispatchJsCall(String funcName, JSONObject params, String callbackRef) {
		// A missing tag reads as the empty string, which the list helpers treat as no tag: it is
		// never contained and never added.
		String tag = params.optString("tag");
		if ("knowledge_share_isPrompt".equals(funcName)) {
			// The flag defaults to true until knowledge_share_close_prompt stores false, and it is
			// answered as "true" or "false".
			answer(callbackRef, String.valueOf(ReadingJoyApp.sysService.getBoolean("knowledge_share_prompt", true)));
		} else if ("knowledge_share_close_prompt".equals(funcName)) {
			ReadingJoyApp.sysService.putBoolean("knowledge_share_prompt", false);
		} else if ("knowledge_share_selected_platform".equals(funcName)) {
			ReadingJoyApp.sysService.putString("knowledge_share_platform", params.optString("platform"));
		} else if ("knowledge_share_platform".equals(funcName)) {
			answer(callbackRef, ReadingJoyApp.sysService.getString("knowledge_share_platform", ""));
		} else if ("add_knowledge_local_tag".equals(funcName)) {
			ReadingJoyApp.sysService.putString(TAGS_KEY, addTo(ReadingJoyApp.sysService.getString(TAGS_KEY, ""), tag));
		} else if ("fill_knowledge_tag".equals(funcName)) {
			answer(callbackRef, ReadingJoyApp.sysService.getString(TAGS_KEY, ""));
		} else if ("judge_knowledge_tag_attention_state".equals(funcName)) {
			answer(callbackRef, String.valueOf(contains(ReadingJoyApp.sysService.getString(FOLLOWED_KEY, ""), tag)));
		} else if ("abolish_attention".equals(funcName)) {
			ReadingJoyApp.sysService.putString(FOLLOWED_KEY, removeFrom(ReadingJoyApp.sysService.getString(FOLLOWED_KEY, ""), tag));
			// Unfollowing and following always answer true, even when the tag was absent or
			// already present.
			answer(callbackRef, "true");
		} else if ("recommend_knowledge_item".equals(funcName)) {
			ReadingJoyApp.sysService.putString(FOLLOWED_KEY, addTo(ReadingJoyApp.sysService.getString(FOLLOWED_KEY, ""), tag));
			answer(callbackRef, "true");
		} else {
			// get_knowledge_data_item, refreshKnowledgeItem: the page reloads its own data.
			webView.reload();
		}
	}

	private void answer(String callbackRef, String value) {
		JsCallbacks.callReturn(webView, callbackRef, value);
	}

	private static boolean contains(String list, String tag) {
		// The surrounding commas make matches whole: list "a,bc" holds bc but not b, since
		// ",a,bc," contains ",bc," but not ",b,".
		return tag.length() > 0 && ("," + list + ",").contains("," + tag + ",");
	}

	private static String addTo(String list, String tag) {
		if (tag.length() == 0 || contains(list, tag))
			return list;
		// The first tag is stored alone and later tags are appended; adding c to "a,b" gives
		// "a,b,c".
		return list.length() == 0 ? tag : list + "," + tag;
	}

	private static String removeFrom(String list, String tag) {
		// Each comma-wrapped occurrence collapses to one comma; removing b from "a,b,c" turns
		// ",a,b,c," into ",a,c,", which gives "a,c".
		String joined = ("," + list + ",").replace("," + tag + ",", ",");
		// Removing the only tag leaves ",", so a length of 1 or less stores the empty string.
		return joined.length() <= 1 ? "" : joined.substring(1, joined.length() - 1);
	}
}
