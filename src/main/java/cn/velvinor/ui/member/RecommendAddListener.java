/*
 * Opens the recommend-book web popup at the bottom of the clicked view's window, with a host that
 * reports an empty book id.
 */
package cn.velvinor.ui.member;

import android.app.Activity;
import android.view.View;

import cn.velvinor.ui.BookActionHost;
import cn.velvinor.ui.RecommendBookWebView;

/** The "+" of the recommendations title row: opens the recommend-a-book page (no book chosen yet). */
class RecommendAddListener implements View.OnClickListener {
    private final ShelfItemAdapter adapter;

    RecommendAddListener(ShelfItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(final View v) {
        // mContext must be an Activity, or the cast throws ClassCastException.
        new RecommendBookWebView((Activity) adapter.mContext, new BookActionHost() {
            @Override
            public String getBookId() {
                return "";
            }

            @Override
            public View getAnchorView() {
                // The window's root view serves both as the host's anchor and as the view the
                // popup is shown at.
                return v.getRootView();
            }
        }).showAtBottom(v.getRootView(), 0);
    }
}
