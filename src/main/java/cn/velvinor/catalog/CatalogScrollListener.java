package cn.velvinor.catalog;

import android.widget.AbsListView;

/** Tracks whether the list is scrolled to its top, where a pull refreshes the chapters. */
class CatalogScrollListener implements AbsListView.OnScrollListener {
	private final CatalogView owner;

	CatalogScrollListener(CatalogView owner) {
		this.owner = owner;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		owner.listAtTop = firstVisibleItem == 0
				&& (view.getChildCount() == 0 || view.getChildAt(0).getTop() >= 0);
	}
}
