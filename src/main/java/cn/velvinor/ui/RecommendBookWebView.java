/*
 * Web popup for recommending a book that bridges JavaScript calls from the page to native actions.
 * handleJsCall parses a JSON message with apiName and params. For native_call it starts a waiting
 * dialog, closes the popup, or on a result closes the dialog, refreshes the recommend tag and the
 * shelf and toasts the message. For view_to with the friends_list screen it opens a friends list
 * activity for a given URL. Book id and anchor come from the host passed in, and the latest
 * constructed instance is kept in a static field until destroy clears it.
 */
package cn.velvinor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.webview.WebPopupController;

import org.json.JSONObject;

public class RecommendBookWebView extends WebPopupController implements
		BookActionHost  {

	private WaitingDialog loadingDialog = null;

	/**
	 * Set in the constructor, so each new instance replaces the previous one here.
	 */
	public static RecommendBookWebView currentInstance;

	private BookActionHost host;

	private String userId;

	public RecommendBookWebView(Activity activity, BookActionHost host) {
		super(activity);
		this.host = host;
		currentInstance = this;
		init();
	}

	@Override
	public boolean handleJsCall(WebView view, String params) {
		// Stays false for every handled call except opening the friends list, which returns true.
		boolean ret = false;
		try {
			// Malformed JSON or a missing required key throws inside the try; the trace is printed
			// and false is returned.
			JSONObject json = new JSONObject(params);
			String apiName = json.getString("apiName");
			JSONObject param = json.optJSONObject("params");
			if (apiName.contentEquals("native_call") && param != null) {
				String appFunction = param.getString("appFunc");
				JSONObject data = param.optJSONObject("data");
				if (appFunction.contentEquals("submit_recommend_book")) {
					loadingDialog = WaitingDialog.createSimple(activity,
							"提交中，请稍候...");
					loadingDialog.show();
				} else if (appFunction.contentEquals("close_popup_window_webview")
						|| appFunction.contentEquals("cancel_recommend_book")) {
					popupWindow.dismiss();
				} else if (appFunction.contentEquals("recommend_book_result")) {
					// flag 0 and flag 2 close the popup; any other flag, such as 1, leaves it open
					// while the dialog, refresh and toast below still run.
					int flag = data.getInt("flag");
					String message = data.getString("msg");
					switch (flag) {
					case 0:
						popupWindow.dismiss();
						break;
					case 2:
						popupWindow.dismiss();
					default:
						break;
					}
					// Cleared after dismissing so a later result message does not dismiss the same
					// dialog again.
					if (loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					MainTab.instance.refreshTag("recommentTag");
					if (BookShelfView.instance != null) {
						BookShelfView.instance.reloadShelf();
					}
					ToastUtil.createFromText(message, Toast.LENGTH_SHORT).show();
				}
			} else if (apiName.contentEquals("view_to") && param != null) {
				String screen = param.getString("screen");
				if (screen.contentEquals("friends_list")) {
					// The URL travels to the friends list activity under the extra key "url".
					String url = param.getString("url");
					Intent intent = new Intent();
					intent.setClass(activity, BookfriendsListWebview.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					activity.startActivity(intent);
					ret = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}


	@Override
	public String getInitUrl() {
		return "http://s.bookapp.example/mobile/reader/bs/recommendFriends";
	}

	@Override
	public String getUrlSuffix() {
		// Concatenation turns a book id 42 into "&book_id=42", and a null id into "&book_id=null".
		String bookId = getBookId();
		return "&book_id=" + bookId;
	}

	@Override
	public void setLoadingState(boolean isLoading) {

	}

	@Override
	public String getBookId() {
		return host.getBookId();
	}

	@Override
	public View getAnchorView() {
		return host.getAnchorView();
	}


	@Override
	public void closeWebView() {

	}


	@Override
	public void destroy() {
		currentInstance = null;
	}

	public void setUserId(String userId) {
		this.userId = userId;
		// quoted as a JS string literal so the id cannot break out of the call
		webView.loadUrl("javascript:inituser(" + JSONObject.quote(this.userId) + ")");
	}

}
