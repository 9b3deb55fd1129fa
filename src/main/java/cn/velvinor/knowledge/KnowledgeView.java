package cn.velvinor.knowledge;

import android.webkit.WebView;

/**
 * The knowledge page as its presenter sees it: a WebView plus loading, error and empty states.
 */
public interface KnowledgeView {
    WebView getWebView();

    void showLoading();

    void hideLoading();

    void showLoadError();

    void showEmpty();

    void showEmptyView();

    void showEmptyImage();

    void onLoadFinished();

    /** Runs r on the UI thread. */
    boolean post(Runnable r);
}
