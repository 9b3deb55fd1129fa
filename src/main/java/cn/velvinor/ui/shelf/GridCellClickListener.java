package cn.velvinor.ui.shelf;

import android.view.View;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * Cell tap of the home shelf in grid mode: in edit mode toggles the book's selection (and the
 * "select all" label), else opens the book.
 */
class GridCellClickListener implements ItemClickCallback {
	final NewShelf shelf;

	GridCellClickListener(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onItemClick(View v, int position, long id) {
		if (ComBinedBookShelfView.instance != null && ComBinedBookShelfView.instance.editMode) {
			BookShelfGridAdapter adapter = shelf.getGridAdapter();
			if (adapter.getCheckedStates().get(position) == null) {
				adapter.getCheckedStates().put(position, true);
			} else {
				adapter.getCheckedStates().remove(position);
			}
			ComBinedBookShelfView.instance.setSelectAllText(shelf.mContext.getText(adapter.isAllSelected()
					? R.string.str_common_cancel_all : R.string.str_shelf_check_all).toString());
			shelf.updateRedDots();
			adapter.notifyDataSetChanged();
		} else {
			shelf.openBook(position);
		}
	}
}
