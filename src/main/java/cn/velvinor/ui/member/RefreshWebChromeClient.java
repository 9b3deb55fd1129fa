/*
 * Ends the owning view's pull-to-refresh state once the web view reports 100 percent load
 * progress; lower values are ignored.
 */
package cn.velvinor.ui.member;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class RefreshWebChromeClient extends WebChromeClient {
    final PullToRefreshMemberView owner;

    RefreshWebChromeClient(PullToRefreshMemberView owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100)
            owner.onRefreshComplete();
    }
}
