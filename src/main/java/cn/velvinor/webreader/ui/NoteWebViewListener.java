/*
 * WebView listener for the note page. Every JavaScript call is passed to a new JsApiHandler for
 * the web view, and page progress toggles the fragment's loading indicator. The title, error and
 * touch callbacks do nothing, and the touch callback returns false.
 */
package cn.velvinor.webreader.ui;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.JsApiHandler;

import org.json.JSONObject;

class NoteWebViewListener implements IWebViewListener {

	final NoteFragment fragment;

	NoteWebViewListener(NoteFragment noteFragment) {
		fragment = noteFragment;
	}

	@Override
	public void onJsCall(WebView webview, String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			String apiName = jsonObject.getString("apiName");
			JSONObject params = jsonObject.optJSONObject("params");
			// getString throws when apiName or handlerId is missing. The call is then not passed
			// to JsApiHandler, because the catch discards the exception.
			jsonObject.getString("handlerId");
			if (apiName.equals("view_to") && params != null) {
				params.optString("bookid");
				params.optString("bookName");
				params.optString("screen");
			} else if (apiName.equals("native_call") && params != null) {
				String appFunc = params.optString("appFunc");
				if ("get_note_list".equals(appFunc)) {
				}
			}

			JsApiHandler jsApiHandler = new JsApiHandler(webview);
			jsApiHandler.handle(json);
		} catch (Exception e) {
		}
	}


	@Override
	public void onReceivedTitle(WebView view, String title) {
	}

	@Override
	public void onReceivedError(WebView webview, int errorCode, String desc, String failingUrl) {
	}

	@Override
	public void onProgressChanged(WebView webView, int progress) {
		if (progress < 100) {
			fragment.showLoading();
		} else {
			// At 100 the web view's background is set to color 0, which is transparent, before the
			// indicator is hidden.
			fragment.noteWebView.setBackgroundColor(0);
			fragment.hideLoading();
		}
	}

	@Override
	public boolean onTouchListener(View v, MotionEvent event) {
		return false;
	}
}
