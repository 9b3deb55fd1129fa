/*
 * Opens a book action popup at the bottom of the shelf on long press, but only outside edit mode
 * and outside the "送书" tag.
 */
package cn.velvinor.ui.shelf;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.ui.BookActionPopup;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class CombinedListItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final CombinedListViewShelf shelf;

    CombinedListItemLongClickListener(CombinedListViewShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        String userTag = UserManager.getShelfTag();
        if (!ComBinedBookShelfView.instance.editMode && !"送书".equalsIgnoreCase(userTag)) {
            // Position 0 of the upload, file-explorer and disk tags is the pinned row and gets no
            // popup.
            if (!shelf.mContext.getString(R.string.str_shelf_tag_upload).equalsIgnoreCase(userTag) || position != 0) {
                if (!shelf.mContext.getString(R.string.str_common_file_explorer).equalsIgnoreCase(userTag) || position != 0) {
                    if (!shelf.mContext.getString(R.string.str_disk_tag).equalsIgnoreCase(userTag) || position != 0) {
                        // Indexes outside the book list, such as header rows, get no popup but are
                        // still consumed.
                        if (position - shelf.mListView.getHeaderViewsCount() >= shelf.books.size() || position - shelf.mListView.getHeaderViewsCount() < 0) {
                            return true;
                        }
                        BookActionPopup popup = new ActionPopup(this, shelf.books.get(position - shelf.mListView.getHeaderViewsCount()), shelf.mContext, shelf.listener);
                        if (shelf != null) {
                            popup.getPopupWindow().showAtLocation(shelf, Gravity.BOTTOM, 0, 0);
                        }
                    }
                }
            }
        }
        // Returning true consumes every long press, so no ordinary item click follows it.
        return true;
    }
}
