package cn.velvinor.ui.shelf;

import android.view.View;

/**
 * Cell long press of the home shelf in grid mode: the book's action menu (not in edit mode).
 */
class GridCellLongClickListener implements ItemLongClickCallback {
	final NewShelf shelf;

	GridCellLongClickListener(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public boolean onItemLongClick(View view, int position, long id) {
		return ListItemLongClickListener.showActions(shelf, position);
	}
}
