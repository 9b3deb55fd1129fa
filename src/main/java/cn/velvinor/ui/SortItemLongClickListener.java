/*
 * A long press on a folder row puts that row alone into rename mode, redraws the list and calls
 * ShelfUtil.notifyShelfChanged with false.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.ui.shelf.ShelfUtil;

class SortItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final SortPopupController sortPopupController;

	SortItemLongClickListener(SortPopupController sortPopupController) {
		this.sortPopupController = sortPopupController;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		// 防止超出边界
		if (sortPopupController.sortItems == null || id == -1
				|| position
						- sortPopupController.sortListView
								.getHeaderViewsCount() >= sortPopupController.sortItems
						.size()

				|| sortPopupController.sortItems
						.get(position - sortPopupController.sortListView
								.getHeaderViewsCount()).tag == null
				|| ("未分类")
						.contentEquals(sortPopupController.sortItems
								.get(position - sortPopupController.sortListView
										.getHeaderViewsCount()).tag)) {
			// Reached for header and footer rows, which HeaderViewListAdapter reports with id -1.
			// It is also reached for positions past the list once the header is subtracted, for
			// null tags, and for the 未分类 folder.
			return false;
		}
		// Clearing every flag first leaves at most one row in edit mode. Subtracting the header
		// count maps a list position to an adapter index; for example, position 3 with one header
		// is item 2.
		for (int i = 0; i < sortPopupController.sortItems.size(); i++) {
			sortPopupController.sortAdapter.setItemSelected(i, false);
		}

		sortPopupController.sortAdapter.setItemSelected(
				(position - sortPopupController.sortListView
						.getHeaderViewsCount()), true);
		sortPopupController.sortAdapter.notifyDataSetChanged();
		ShelfUtil.notifyShelfChanged(sortPopupController.mContext, false);
		return false;
	}
}
