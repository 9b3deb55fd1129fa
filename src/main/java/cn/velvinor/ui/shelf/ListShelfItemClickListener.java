/*
 * Handles a tap on a shelf list row: in edit mode it toggles that book's selection and updates the
 * select-all label, and otherwise it opens the book.
 */
package cn.velvinor.ui.shelf;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.maintab.view.BookShelfView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class ListShelfItemClickListener implements AdapterView.OnItemClickListener {

    final ListViewShelf shelf;

    ListShelfItemClickListener(ListViewShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (((BookShelfView) BookShelfView.instance).editMode) {
            // position - 1 gives the book's index; an existing entry means the book is selected,
            // so the tap removes it.
            if (shelf.adapter.getSelectedMap().get(position - 1) == null) {
                shelf.adapter.getSelectedMap().put(position - 1, true);
            } else {
                shelf.adapter.getSelectedMap().remove(position - 1);
            }
            // The label offers select-all until every book is selected, and then offers
            // cancel-all.
            if (BookShelfView.instance != null && !shelf.adapter.isAllSelected()) {
                BookShelfView.instance.setSelectAllText(shelf.mContext.getText(R.string.str_shelf_check_all).toString());
            } else if (BookShelfView.instance != null && shelf.adapter.isAllSelected()) {
                BookShelfView.instance.setSelectAllText(shelf.mContext.getText(R.string.str_common_cancel_all).toString());
            }
            // Refreshing redraws the checkboxes to match the new selection.
            shelf.refresh();
        } else {
            shelf.openBook(position - 1);
        }
    }
}
