package cn.velvinor.ui.member;

import android.view.View;

/** Option button of a recommended book: its action popup (share, cancel the recommendation). */
class RecommendOptionListener implements View.OnClickListener {
    private final ShelfItemAdapter adapter;
    private final BookItem item;

    RecommendOptionListener(ShelfItemAdapter adapter, BookItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (adapter instanceof BookListAdapter) {
            ((BookListAdapter) adapter).owner.showBookActionPopup(item.title, item.url, item.socialId);
        }
    }
}
