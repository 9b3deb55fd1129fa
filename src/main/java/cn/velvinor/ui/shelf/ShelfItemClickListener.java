/*
 * Handles taps on shelf grid items, choosing an action from the edit-mode flag, the current shelf
 * tag from UserManager and the tapped position. In edit mode a tap toggles the item's selection
 * and keeps the select-all label in step on the shelf view and on the jump fragment. Outside edit
 * mode, position 0 under several tags opens an entry action such as upload, file import or disk
 * listing. The literal tag "送书" checks the item and donates it, and every other tap opens the
 * book.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.fileimport.FileImportFragment;
import cn.velvinor.disk.DiskListFragment;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class ShelfItemClickListener implements ItemClickCallback {
    private final Context context;
    final CombinedGridViewShelf shelf;

    ShelfItemClickListener(CombinedGridViewShelf combinedGridViewShelf, Context context) {
        this.shelf = combinedGridViewShelf;
        this.context = context;
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        String shelfTag = UserManager.getShelfTag();
        if (ComBinedBookShelfView.instance.editMode) {
            this.shelf.updateEditButtons();
            // Position 0 under the upload, file explorer and disk tags is an entry tile rather
            // than a book, so in edit mode it is never toggled.
            if (!(this.shelf.mContext.getString(R.string.str_shelf_tag_upload).equalsIgnoreCase(shelfTag) && position == 0) && !((this.shelf.mContext.getString(R.string.str_common_file_explorer).equalsIgnoreCase(shelfTag) && position == 0) || (this.shelf.mContext.getString(R.string.str_disk_tag).equalsIgnoreCase(shelfTag) && position == 0))) {
                // The map holds only selected positions. An absent key is added as true and a
                // present one is removed, so a second tap on the same item deselects it.
                if (this.shelf.gridAdapter.getSelectedMap().get(position) == null) {
                    this.shelf.gridAdapter.getSelectedMap().put(position, true);
                } else {
                    this.shelf.gridAdapter.getSelectedMap().remove(Integer.valueOf(position));
                }
                ShelfJumpFragment shelfJumpFragment = (ShelfJumpFragment) ((IydBaseActivity) this.shelf.mContext).getFragment("shelfjumpfragment");
                // The label offers the opposite action: while any item is unselected it shows the
                // check-all text, and once all are selected it shows the cancel-all text. The
                // fragment is updated only if one is registered under "shelfjumpfragment".
                if (ComBinedBookShelfView.instance != null && !this.shelf.gridAdapter.isAllSelected()) {
                    ComBinedBookShelfView.instance.setSelectAllText(this.shelf.mContext.getText(R.string.str_shelf_check_all).toString());
                    if (shelfJumpFragment != null) {
                        shelfJumpFragment.setSelectAllText(this.shelf.mContext.getText(R.string.str_shelf_check_all).toString());
                    }
                } else if (ComBinedBookShelfView.instance != null && this.shelf.gridAdapter.isAllSelected()) {
                    ComBinedBookShelfView.instance.setSelectAllText(this.shelf.mContext.getText(R.string.str_common_cancel_all).toString());
                    if (shelfJumpFragment != null) {
                        shelfJumpFragment.setSelectAllText(this.shelf.mContext.getText(R.string.str_common_cancel_all).toString());
                    }
                }
                this.shelf.refresh();
            }
        } else if ("送书".equalsIgnoreCase(shelfTag)) {
            // The item is marked checked and the shelf refreshed before donateBook is called.
            this.shelf.gridAdapter.setChecked(position, Boolean.valueOf(true));
            this.shelf.refresh();
            this.shelf.donateBook();
        } else if (this.shelf.mContext.getString(R.string.str_shelf_tag_upload).equalsIgnoreCase(shelfTag) && position == 0) {
            // giftCallback is optional; when none is set, a tap on the upload tile does nothing.
            if (this.shelf.giftCallback != null) {
                this.shelf.giftCallback.onUploadRequested();
            }
        } else if (this.shelf.mContext.getString(R.string.str_common_file_explorer).equalsIgnoreCase(shelfTag) && position == 0) {
            Bundle bundle = new Bundle();
            // The file picker is limited to these four extensions, rooted at the last stored path
            // and opened in search mode.
            bundle.putString("filter", ".pdf,.txt,.epub,.umd");
            // The last path is stored under a key built from "bookcity_", the value of
            // UserManager.getUSER() and "lastpath". AppConfig.defaultPath is used when nothing is
            // stored under that key.
            bundle.putString("pathRoot", ReadingJoyApp.sysService.getString(new StringBuilder("bookcity_").append(UserManager.getUSER()).append("lastpath").toString(), AppConfig.defaultPath));
            bundle.putString("search", "true");
            ((IydBaseActivity) this.shelf.mContext).showIydFragment(FileImportFragment.class, "file_selector", true, bundle);
        } else if (this.shelf.mContext.getString(R.string.str_disk_tag).equalsIgnoreCase(shelfTag) && position == 0) {
            ((IydBaseActivity) this.shelf.mContext).showIydFragment(DiskListFragment.class, "disk_list_fragment", true, null);
        } else if (shelfTag.equals("本地导入") && position == 0) {
            // The add-books popup is created once, anchored at root_layout, and reused on later
            // taps.
            if (this.shelf.addBooksPopup == null) {
                this.shelf.addBooksPopup = new AddBooksPopup(this.context, this.shelf.findViewById(R.id.root_layout));
            }
            this.shelf.addBooksPopup.show();
        } else {
            // Any other tap, including position 0 under tags not matched above, opens the book at
            // that position.
            this.shelf.openBook(position);
        }
    }
}
