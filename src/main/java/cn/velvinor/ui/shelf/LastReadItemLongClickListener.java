/*
 * Turns a long-pressed row into a book index and picks the books list and delete callback of
 * whichever last-read shelf the constructor was given. It then shows an action popup anchored on
 * that shelf.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.ui.BookActionPopup;
import cn.velvinor.ui.BookDeleter;

/**
 * Row long press of a last-read shelf: the book's action menu at the bottom of the shelf; any
 * change made there refreshes the shelf.
 */
class LastReadItemLongClickListener implements AdapterView.OnItemLongClickListener {
	/**
	 * Kept as a plain View so the anonymous popup below can anchor on either shelf type.
	 */
	private final View shelf;
	private final Context context;
	private LastReadListViewShelf listShelf;
	private CombinedLastReadListViewShelf combinedShelf;

	LastReadItemLongClickListener(LastReadListViewShelf shelf, Context context) {
		this.shelf = shelf;
		this.listShelf = shelf;
		this.context = context;
	}

	LastReadItemLongClickListener(CombinedLastReadListViewShelf shelf, Context context) {
		this.shelf = shelf;
		this.combinedShelf = shelf;
		this.context = context;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Same header offset as the tap listener: with one header, position 1 maps to book 0.
		int index = position - ((ListView) parent).getHeaderViewsCount();
		List<BookEntry> books = listShelf != null ? listShelf.books : combinedShelf.books;
		BookDeleter deleter = listShelf != null ? listShelf.listener : combinedShelf.callback;
		// Header rows and rows past the end still return true, which consumes the long press so no
		// click follows it.
		if (index < 0 || index >= books.size()) {
			return true;
		}
		BookActionPopup popup = new BookActionPopup(books.get(index), context, deleter) {
			@Override
			public View getAnchorView() {
				return shelf;
			}

			@Override
			public void onBookChanged() {
				ShelfUtil.notifyShelfChanged(context, true);
			}
		};
		// Anchored on the shelf view itself at the bottom with no offset.
		popup.getPopupWindow().showAtLocation(shelf, Gravity.BOTTOM, 0, 0);
		return true;
	}
}
