/*
 * Hands only the URL of a web view download to the fragment's onDownloadUrl, which ignores it
 * unless a subclass overrides it.
 */
package cn.velvinor.app;

import android.webkit.DownloadListener;

class DownloadStartListener implements DownloadListener {
    final WebPageFragment fragment;

    DownloadStartListener(WebPageFragment webPageFragment) {
        this.fragment = webPageFragment;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        this.fragment.onDownloadUrl(url);
    }
}
