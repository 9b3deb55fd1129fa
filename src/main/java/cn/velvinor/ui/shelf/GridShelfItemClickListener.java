/*
 * Handles taps on the grid shelf, and the behaviour depends on the current shelf tag and on
 * BookShelfView's edit mode. In edit mode a tap toggles the position in the adapter's live
 * selection map, updates the select-all label and redraws, but the fixed action entries at the
 * head of certain tags can't be selected. Outside edit mode those fixed entries open the add-books
 * popup, the note list, the upload help, the file importer or the disk list. Every other position
 * is passed to openBook.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.disk.DiskListFragment;
import cn.velvinor.fileimport.FileImportFragment;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.UploadHelpFragment;
import cn.velvinor.user.UserManager;
import cn.velvinor.webreader.ui.NoteFragment;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class GridShelfItemClickListener implements ItemClickCallback {
    final GridViewShelf shelf;
    private final Context context;

    GridShelfItemClickListener(GridViewShelf gridViewShelf, Context context) {
        this.shelf = gridViewShelf;
        this.context = context;
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // The tag title decides which leading positions are action entries rather than books.
        String title = UserManager.getShelfTag();
        if (((BookShelfView) BookShelfView.instance).editMode) {
            // These are the fixed entries: positions 0 and 1 under the hard-coded "最近阅读" tag and
            // the disk tag, and position 0 under the upload and file-explorer tags. Tapping one in
            // edit mode returns before any toggle or refresh.
            if (("最近阅读".equalsIgnoreCase(title) && (position == 0 || position == 1))
                    || (shelf.mContext.getString(R.string.str_shelf_tag_upload).equalsIgnoreCase(title) && position == 0)
                    || (shelf.mContext.getString(R.string.str_common_file_explorer).equalsIgnoreCase(title) && position == 0)
                    || (shelf.mContext.getString(R.string.str_disk_tag).equalsIgnoreCase(title) && (position == 0 || position == 1))) {
                return;
            } else {
                // Toggle by position: a missing key is added as true and a present key is removed.
                // The map therefore holds only selected positions, and its size is the count that
                // isAllSelected compares with the book count.
                if (shelf.adapter.getSelectedMap().get(position) == null) {
                    shelf.adapter.getSelectedMap().put(position, true);
                } else {
                    shelf.adapter.getSelectedMap().remove(position);
                }

                // The label follows the new state. It reads "check all" while anything is
                // unselected and "cancel all" once every book is selected. For example, with 3
                // books and the first two selected, tapping the third makes the map size 3, which
                // equals the count, so the label becomes "cancel all".
                if (BookShelfView.instance != null && !shelf.adapter.isAllSelected()) {
                    BookShelfView.instance.setSelectAllText(
                            shelf.mContext.getText(R.string.str_shelf_check_all)
                                    .toString());
                } else if (BookShelfView.instance != null
                        && shelf.adapter.isAllSelected()) {
                    BookShelfView.instance.setSelectAllText(
                            shelf.mContext
                                    .getText(
                                            R.string.str_common_cancel_all)
                                    .toString());
                }
            }

            // Redraws so each checkbox shows the toggled map.
            shelf.refresh();
        } else {
            if ("最近阅读".equalsIgnoreCase(title)) {
                if (position == 0) {
                    // The popup is built once, anchored on the shelf's root_layout, and reused by
                    // later taps. The disk tag's position 0 shares the same instance.
                    if (shelf.addBooksPopup == null) {
                        shelf.addBooksPopup = new AddBooksPopup(context, shelf.findViewById(R.id.root_layout));
                    }
                    shelf.addBooksPopup.show();
                    return;
                } else if (position == 1) {
                    ((IydBaseActivity) shelf.getContext()).showIydFragment(
                            NoteFragment.class, "fragment_note_list", true, null);
                    return;
                }
            } else {
                if (shelf.mContext.getString(
                        R.string.str_shelf_tag_upload).equalsIgnoreCase(title)) {
                    if (position == 0) {
                        ((IydBaseActivity) shelf.mContext).showIydFragment(
                                UploadHelpFragment.class,
                                "fragment_bookupload_help", true, null);
                        return;
                    }
                } else if (shelf.mContext.getString(
                        R.string.str_common_file_explorer).equalsIgnoreCase(title)) {
                    if (position == 0) {
                        Bundle bundle = new Bundle();
                        // The importer gets an extension filter, a start folder and a search flag.
                        // The start folder is the per-user path stored under "bookcity_" + user +
                        // "lastpath" and falls back to AppConfig.defaultPath.
                        bundle.putString("filter", ".pdf,.txt,.epub,.umd");
                        SharedPreferences sp = ReadingJoyApp.sysService;
                        bundle.putString("pathRoot", sp.getString("bookcity_"
                                        + UserManager.getUSER() + "lastpath", AppConfig.defaultPath)
                        );
                        bundle.putString("search", "true");
                        ((IydBaseActivity) shelf.mContext).showIydFragment(
                                FileImportFragment.class, "file_selector", true,
                                bundle);
                        return;
                    }
                } else if (shelf.mContext.getString(
                        R.string.str_disk_tag)
                        .equalsIgnoreCase(title)) {
                    if (position == 0) {
                        if (shelf.addBooksPopup == null) {
                            shelf.addBooksPopup = new AddBooksPopup(context, shelf.findViewById(
                                    R.id.root_layout));
                        }
                        shelf.addBooksPopup.show();
                        return;
                    } else if (position == 1) {
                        ((IydBaseActivity) shelf.mContext)
                                .showIydFragment(
                                        DiskListFragment.class,
                                        "disk_list_fragment", true, null);
                        return;
                    }
                }
            }
            // Any position not taken by a fixed entry above opens as a book. This includes
            // position 1 under the upload and file-explorer tags.
            shelf.openBook(position);
        }
    }
}
