/*
 * Turns a tapped list row into a book index and opens that book on whichever last-read shelf the
 * constructor was given.
 */
package cn.velvinor.ui.shelf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Row tap of a last-read shelf: opens the book (header rows are skipped).
 */
class LastReadItemClickListener implements AdapterView.OnItemClickListener {
	private LastReadListViewShelf listShelf;
	private CombinedLastReadListViewShelf combinedShelf;

	LastReadItemClickListener(LastReadListViewShelf shelf) {
		this.listShelf = shelf;
	}

	LastReadItemClickListener(CombinedLastReadListViewShelf shelf) {
		this.combinedShelf = shelf;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows count in position, so with one header the first book row (position 1)
		// becomes index 0.
		int index = position - ((ListView) parent).getHeaderViewsCount();
		if (listShelf != null) {
			listShelf.openBook(index);
		} else {
			combinedShelf.openBook(index);
		}
	}
}
