package cn.velvinor.ui.shelf;

import android.view.View;

/**
 * Cell long press of the home shelf in grid mode: the book's action menu (not in edit mode).
 */
class GridUpdateListener implements ItemLongClickCallback {
	final NewShelf shelf;

	GridUpdateListener(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public boolean onItemLongClick(View view, int position, long id) {
		return ListItemLongClickListener.showActions(shelf, position);
	}
}
