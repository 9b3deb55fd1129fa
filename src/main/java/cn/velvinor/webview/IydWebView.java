/*
 * Extends WebView with scroll reporting: scroll changes are forwarded to an optional listener, and
 * while the view is attached to a window a broadcast receiver for the shared scroll action is
 * registered against it.
 */
package cn.velvinor.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.webkit.WebView;

public class IydWebView extends WebView {

    public IydWebView(Context context) {
        super(context);
    }

    public IydWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IydWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
    public IydWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }

    /**
     * Created on every attach and unregistered on detach, so it is registered only while the view
     * is in a window.
     */
    private ScrollReceiver scrollReceiver;
    private ScrollChangeListener scrollListener;


    private void registerScrollReceiver() {
        scrollReceiver = new ScrollReceiver(this);
        getContext().registerReceiver(scrollReceiver, new IntentFilter(WebShareActions.SCROLL_ACTION));
    }

    /**
     * Null disables forwarding.
     */
    public void setScrollListener(ScrollChangeListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerScrollReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Guards against detaching without a prior attach, when no receiver exists.
        if (scrollReceiver != null) {
            getContext().unregisterReceiver(scrollReceiver);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public void reload() {
        super.reload();
    }

}
