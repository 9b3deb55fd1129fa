/*
 * Handles taps on shelf rows according to the current shelf tag and edit mode. In edit mode a tap
 * toggles that row's selection key and updates the select-all text on the shelf view and jump
 * fragment. Outside edit mode the first row of the upload, file-explorer and disk tags opens its
 * own page, the "送书" tag checks a single row, and any other tap opens the book. Row indexes
 * subtract the list's header count.
 */
package cn.velvinor.ui.shelf;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.fileimport.FileImportFragment;
import cn.velvinor.disk.DiskListFragment;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class CombinedListItemClickListener implements AdapterView.OnItemClickListener {
    final CombinedListViewShelf shelf;

    CombinedListItemClickListener(CombinedListViewShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String userTag = UserManager.getShelfTag();
        // Runs on every tap, before edit mode is checked.
        shelf.updateEmptyState();
        if (ComBinedBookShelfView.instance.editMode) {
            // Each nested test lets a tap through unless it is position 0 under the upload,
            // file-explorer or disk tag, so that pinned row is never selectable.
            if (!shelf.mContext.getString(R.string.str_shelf_tag_upload).equalsIgnoreCase(userTag) || position != 0) {
                if (!shelf.mContext.getString(R.string.str_common_file_explorer).equalsIgnoreCase(userTag) || position != 0) {
                    if (!shelf.mContext.getString(R.string.str_disk_tag).equalsIgnoreCase(userTag) || position != 0) {
                        // A tap adds the key when it is absent and removes it when it is present.
                        if (shelf.adapter.getSelectedMap().get(position - shelf.mListView.getHeaderViewsCount()) == null) {
                            shelf.adapter.getSelectedMap().put(position - shelf.mListView.getHeaderViewsCount(), true);
                        } else {
                            shelf.adapter.getSelectedMap().remove(position - shelf.mListView.getHeaderViewsCount());
                        }
                        ShelfJumpFragment fragment = (ShelfJumpFragment) ((IydBaseActivity) shelf.mContext).getFragment("shelfjumpfragment");
                        // The label shows the check-all text until every row is selected, then the
                        // cancel-all text; the fragment, when present, gets the same text.
                        if (ComBinedBookShelfView.instance != null && !shelf.adapter.isAllSelected()) {
                            ComBinedBookShelfView.instance.setSelectAllText(shelf.mContext.getText(R.string.str_shelf_check_all).toString());
                            if (fragment != null) {
                                fragment.setSelectAllText(shelf.mContext.getText(R.string.str_shelf_check_all).toString());
                            }
                        } else if (ComBinedBookShelfView.instance != null && shelf.adapter.isAllSelected()) {
                            ComBinedBookShelfView.instance.setSelectAllText(shelf.mContext.getText(R.string.str_common_cancel_all).toString());
                            if (fragment != null) {
                                fragment.setSelectAllText(shelf.mContext.getText(R.string.str_common_cancel_all).toString());
                            }
                        }
                        shelf.refresh();
                    }
                }
            }
        } else if ("送书".equalsIgnoreCase(userTag)) {
            shelf.adapter.setSingleChecked(position, true);
            shelf.refresh();
        } else if (shelf.mContext.getString(R.string.str_shelf_tag_upload).equalsIgnoreCase(userTag) && position == 0) {
            if (shelf.menuHandler != null) {
                shelf.menuHandler.onUploadRequested();
            }
        } else if (shelf.mContext.getString(R.string.str_common_file_explorer).equalsIgnoreCase(userTag) && position == 0) {
            Bundle bundle = new Bundle();
            // The file picker lists only these extensions, starts at the user's last saved path or
            // the default path, and opens with search enabled.
            bundle.putString("filter", ".pdf,.txt,.epub,.umd");
            bundle.putString("pathRoot", ReadingJoyApp.sysService.getString("bookcity_" + UserManager.getUSER() + "lastpath", AppConfig.defaultPath));
            bundle.putString("search", "true");
            ((IydBaseActivity) shelf.mContext).showIydFragment(FileImportFragment.class, "file_selector", true, bundle);
        } else if (shelf.mContext.getString(R.string.str_disk_tag).equalsIgnoreCase(userTag) && position == 0) {
            ((IydBaseActivity) shelf.mContext).showIydFragment(DiskListFragment.class, "disk_list_fragment", true, null);
        } else {
            // Converted to an adapter index by removing header rows, so position 2 with one header
            // opens book 1.
            shelf.openBook(position - shelf.mListView.getHeaderViewsCount());
        }
    }
}
