/*
 * Connects the note help page's WebView to the fragment. Page progress drives the fragment's
 * loading dialog, and messages from the page's JavaScript arrive in onJsCall as JSON text and are
 * forwarded to JsApiHandler. Touches are never consumed here, and title and error callbacks do
 * nothing.
 */
package cn.velvinor.ui.member.note;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.JsApiHandler;

import org.json.JSONObject;

class NoteWebListener implements IWebViewListener {

    final NoteFragment outerFragment;

    NoteWebListener(NoteFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Every progress report below 100 shows loading; 100 makes the web view background
        // transparent and dismisses the dialog.
        if (newProgress < 100) {
            outerFragment.showLoading();
        } else {
            outerFragment.webView.setBackgroundColor(Color.TRANSPARENT);
            outerFragment.hideLoading();
        }
    }

    @Override
    public boolean onTouchListener(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onJsCall(WebView view, String url) {
        try {
            // The message must be JSON with string apiName and handlerId; bad JSON or a missing
            // key throws, the exception is swallowed and JsApiHandler is not called. params is
            // optional.
            JSONObject jsonObject = new JSONObject(url);
            String apiName = jsonObject.getString("apiName");
            JSONObject params = jsonObject.optJSONObject("params");
            String handlerId = jsonObject.getString("handlerId");
            if (apiName.equals("view_to")) {
                String bookid = "";
                String bookName = "";
                String screen = "";
                if (params != null) {
                    bookid = params.optString("bookid");
                    bookName = params.optString("bookName");
                    screen = params.optString("screen");
                }
            } else if (apiName.equals("native_call")) {
                String appFunc = "";
                if (params != null) {
                    appFunc = params.optString("appFunc");
                    if ("get_note_list".equals(appFunc)) {

                    }
                }
            }
            // Every message that parses, whatever its apiName, is handed to JsApiHandler as the
            // raw text.
            JsApiHandler jsApiHandler = new JsApiHandler(view);
            jsApiHandler.handle(url);
        } catch (Exception e) {
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

}
