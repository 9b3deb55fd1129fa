/*
 * Click handler on the failure layout that reloads the page, clears the failure flag and shows the
 * loading overlay again until progress reaches 100.
 */
package cn.velvinor.app;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final WebPageFragment fragment;

    ReloadClickListener(WebPageFragment webPageFragment) {
        this.fragment = webPageFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.webView.reload();
        this.fragment.loadFailed = false;
        this.fragment.failedLayout.setVisibility(View.GONE);
        this.fragment.softwareBg.setVisibility(View.VISIBLE);
        this.fragment.progressLayout.setVisibility(View.VISIBLE);
    }
}
