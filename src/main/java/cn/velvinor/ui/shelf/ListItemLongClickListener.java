package cn.velvinor.ui.shelf;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.ui.BookActionPopup;

/**
 * Row long press of the home shelf in list mode: the book's action menu at the bottom of the
 * shelf (not in edit mode). Any change made there refreshes the shelf.
 */
class ListItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final NewShelf shelf;

	ListItemLongClickListener(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return showActions(shelf, position - shelf.mListView.getHeaderViewsCount());
	}

	static boolean showActions(final NewShelf shelf, int index) {
		if (index < 0 || index >= shelf.books.size()
				|| (ComBinedBookShelfView.instance != null && ComBinedBookShelfView.instance.editMode)) {
			return true;
		}
		BookEntry book = shelf.books.get(index);
		BookActionPopup popup = new BookActionPopup(book, shelf.mContext, shelf.listener) {
			@Override
			public View getAnchorView() {
				return shelf;
			}

			@Override
			public void onBookChanged() {
				ShelfUtil.notifyShelfChanged(shelf.mContext, true);
			}
		};
		popup.getPopupWindow().showAtLocation(shelf, Gravity.BOTTOM, 0, 0);
		return true;
	}
}
