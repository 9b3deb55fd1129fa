/*
 * Supplies a WebPopupController with the page address given at construction and an empty URL
 * suffix. Closing the popup resumes the bridge listener's fragment, while destroy and
 * loading-state updates do nothing.
 */
package cn.velvinor.app;

import android.app.Activity;
import cn.velvinor.webview.WebPopupController;

class WebPagePopup extends WebPopupController {
    final JsBridgeListener parent;
    private final String postData;
    private final String url;

    WebPagePopup(JsBridgeListener jsBridgeListener, Activity activity, String url, String postData) {
        super(activity);
        this.parent = jsBridgeListener;
        this.url = url;
        this.postData = postData;
    }

    @Override
    public String getInitUrl() {
        return this.url;
    }

    @Override
    public String getUrlSuffix() {
        return "";
    }

    @Override
    public void closeWebView() {
        // Goes through parent to reach its fragment, so both must be non-null by the time the
        // popup closes.
        this.parent.fragment.onResume();
    }

    @Override
    public void destroy() {
    }

    @Override
    public void setLoadingState(boolean value) {
    }
}
