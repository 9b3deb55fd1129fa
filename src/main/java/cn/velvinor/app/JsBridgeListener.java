/*
 * Bridges web view events to the fragment's views: below 100 percent progress the loading overlay
 * shows, and at 100 either the page or the failure layout appears, depending on the loadFailed
 * flag that onReceivedError sets. Script calls go first to the fragment's handleJsCall; if it
 * declines, a popup web view and the waiting dialog are handled here and every other call goes to
 * JsApiHandler.
 */
package cn.velvinor.app;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.JsApiHandler;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.webview.WebPopupController;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import org.json.JSONObject;

class JsBridgeListener implements IWebViewListener {
    final WebPageFragment fragment;

    JsBridgeListener(WebPageFragment webPageFragment) {
        this.fragment = webPageFragment;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (progress < 100) {
            this.fragment.softwareBg.setVisibility(View.VISIBLE);
            this.fragment.progressLayout.setVisibility(View.VISIBLE);
        } else {
            this.fragment.progressLayout.setVisibility(View.GONE);
            this.fragment.softwareBg.setVisibility(View.GONE);
            // Captured before the flag is reset below, so onLoadStateChanged learns whether this
            // load failed.
            boolean failed = this.fragment.loadFailed;
            if (this.fragment.loadFailed) {
                this.fragment.refreshWebView.setVisibility(View.GONE);
                this.fragment.failedLayout.setVisibility(View.VISIBLE);
                this.fragment.progressLayout.setVisibility(View.GONE);
                // Clearing the flag lets the next completed load show the page again.
                this.fragment.loadFailed = false;
            } else {
                this.fragment.refreshWebView.setVisibility(View.VISIBLE);
                this.fragment.failedLayout.setVisibility(View.GONE);
            }
            this.fragment.onLoadStateChanged(failed);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.fragment.progressLayout.setVisibility(View.GONE);
        this.fragment.retryText.setText(R.string.str_neterror_webviewreload);
        this.fragment.failedLayout.setVisibility(View.VISIBLE);
        this.fragment.softwareBg.setVisibility(View.GONE);
        this.fragment.refreshWebView.setVisibility(View.GONE);
        // The failure view is shown right away; the flag keeps the later 100 percent progress from
        // replacing it with the page.
        this.fragment.loadFailed = true;
    }

    @Override
    public boolean onTouchListener(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        this.fragment.titleView.setText(title);
    }

    /**
     * Expects JSON such as
     * {"apiName":"view_to","params":{"screen":"popup_window_webview","url":"u","postData":"p"}},
     * which opens a popup for u at the bottom of the web view; a missing required key throws
     * JSONException, which is printed and drops the call.
     */
    @Override
    public void onJsCall(WebView webView, String jsonString) {
        String viewTo = null;
        JSONObject jsonObject;
        try {
            if (!this.fragment.handleJsCall(webView, jsonString)) {
                jsonObject = new JSONObject(jsonString);
                String apiName = jsonObject.getString("apiName");
                JSONObject params = jsonObject.optJSONObject("params");
                if (apiName.contentEquals("view_to") && params != null) {
                    viewTo = params.getString("screen");
                    if (viewTo.contentEquals("popup_window_webview")) {
                        viewTo = params.getString("url");
                        WebPopupController popup = new WebPagePopup(this, this.fragment.activity, viewTo, params.getString("postData"));
                        popup.init();
                        popup.showAtBottom(this.fragment.webView, 0);
                        // The fragment observes the popup, so the popup's notifications reach the
                        // fragment's update method.
                        popup.addObserver(this.fragment);
                        return;
                    }
                } else if (apiName.contentEquals("native_call") && params != null) {
                    String appFunc = params.getString("appFunc");
                    JSONObject data = params.optJSONObject("data");
                    // The waiting dialog message comes from data.msg; a missing data object throws
                    // and is caught below.
                    if (appFunc.contentEquals("show_waitting_dialog")) {
                        viewTo = data.getString("msg");
                        // Any dialog already showing is closed first, so at most one waiting
                        // dialog is on screen.
                        if (this.fragment.waitingDialog != null && this.fragment.waitingDialog.isShowing()) {
                            this.fragment.waitingDialog.dismiss();
                        }
                        this.fragment.waitingDialog = null;
                        this.fragment.waitingDialog = WaitingDialog.createSimple(this.fragment.activity, viewTo);
                        this.fragment.waitingDialog.show();
                        return;
                    } else if (appFunc.contentEquals("dismiss_waitting_dialog")) {
                        if (this.fragment.waitingDialog != null) {
                            this.fragment.waitingDialog.dismiss();
                            this.fragment.waitingDialog = null;
                            return;
                        }
                        // Dismissing with no dialog open does nothing, and neither dialog call
                        // reaches JsApiHandler.
                        return;
                    }
                }
                // Other view_to screens, other native_call functions and other apiNames all end
                // here.
                new JsApiHandler(webView).handle(jsonString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
