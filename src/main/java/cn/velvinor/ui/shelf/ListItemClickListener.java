package cn.velvinor.ui.shelf;

import android.view.View;
import android.widget.AdapterView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * Row tap of the home shelf in list mode: in edit mode toggles the book's selection (and the
 * "select all" label), else opens the book. Header rows are skipped.
 */
class ListItemClickListener implements AdapterView.OnItemClickListener {
	final NewShelf shelf;

	ListItemClickListener(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index = position - shelf.mListView.getHeaderViewsCount();
		if (index < 0 || index >= shelf.books.size()) {
			return;
		}
		if (ComBinedBookShelfView.instance != null && ComBinedBookShelfView.instance.editMode) {
			ShelfAdapter adapter = shelf.getListAdapter();
			if (adapter.getSelectedMap().get(index) == null) {
				adapter.getSelectedMap().put(index, true);
			} else {
				adapter.getSelectedMap().remove(index);
			}
			ComBinedBookShelfView.instance.setSelectAllText(shelf.mContext.getText(adapter.isAllSelected()
					? R.string.str_common_cancel_all : R.string.str_shelf_check_all).toString());
			shelf.updateRedDots();
			adapter.notifyDataSetChanged();
		} else {
			shelf.openBook(index);
		}
	}
}
