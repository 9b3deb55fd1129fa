package cn.velvinor.ui.member;

import android.view.View;
import android.widget.AdapterView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * Row tap on the last-read list (one header row, so row N is book N-1): toggles the row in edit mode,
 * else opens the book, after the membership check.
 */
class LastReadItemClickListener implements AdapterView.OnItemClickListener {
    final MemberLastReadListViewShelf shelf;

    LastReadItemClickListener(MemberLastReadListViewShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
        int position = row - 1;
        if (position < 0 || position >= shelf.books.size() || shelf.checkSubscription()) {
            return;
        }
        if (MemberShelfView.instance != null && MemberShelfView.instance.editMode) {
            if (shelf.adapter.getCheckedMap().get(position) == null) {
                shelf.adapter.getCheckedMap().put(position, true);
            } else {
                shelf.adapter.getCheckedMap().remove(position);
            }
            MemberShelfView.instance.setSelectAllText(shelf.mContext.getText(shelf.adapter.isAllChecked()
                    ? R.string.str_common_cancel_all : R.string.str_shelf_check_all).toString());
            shelf.refresh();
        } else {
            shelf.onBookClick(position);
        }
    }
}
