/*
 * Adapts BaseWebViewPage to a WebPopupController by passing each hook on to it. onClose does
 * nothing.
 */
package cn.velvinor.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import cn.velvinor.service.api.ApiHelper;

class WebPopupPage extends BaseWebViewPage {

    final WebPopupController owner;

    WebPopupPage(WebPopupController owner, Activity context, Bundle savedInstanceState) {
        super(context, savedInstanceState);
        this.owner = owner;
    }

    @Override
    protected String getCommonParams(Context context, String userId) {

        String param = ApiHelper.buildQueryString(context, userId);

        // The suffix is appended as-is: a query of a=1 and a suffix of &b=2 give a=1&b=2.
        return param + owner.getUrlSuffix();
    }

    @Override
    public boolean handleJsCall(WebView webView, String data) {

        return owner.handleJsCall(webView, data);
    }

    @Override
    public String getInitialUrl() {

        return owner.getInitUrl();
    }

    @Override
    public void onPageFinished(boolean show) {

        // The page-finished flag goes straight to the controller's loading display.
        owner.setLoadingState(show);
    }

    @Override
    public void onClose() {
    }

}
