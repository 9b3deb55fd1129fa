/*
 * Handles taps and selection changes on rows of the folder browser list by acting on the owning
 * FileImportFragment. Each row's data map gives a numeric type under "cxy_type" and a path under
 * "cxy_path". Type 1 imports a single book, type 2 opens a folder and remembers it per user, and
 * type 3 rescans the current root. Selection count changes are passed on to the fragment's import
 * button.
 */
package cn.velvinor.fileimport;

import android.content.Context;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.List;
import java.util.Map;

class BookListAdapter extends FileListAdapter {
    final FileImportFragment owner;

    BookListAdapter(FileImportFragment fileImportFragment, Context context, List list) {
        super(context, list);
        owner = fileImportFragment;
    }

    @Override
    public void onItemAction(int position) {
        // Positions at or past the owner's fileAdapter count are ignored.
        if (position < owner.fileAdapter.getCount()) {
            Map itemData = owner.fileAdapter.getItemData(position);
            int type = ((Integer) itemData.get("cxy_type")).intValue();
            if (type == 1) {
                String path = (String) itemData.get("cxy_path");
                if (owner.enabled) {
                    // importedBooks is emptied before each single import, so what
                    // saveImportedBooks records starts from an empty list. A book already on the
                    // shelf only gets a toast and nothing is saved.
                    owner.importedBooks.clear();
                    if (owner.isInBookshelf(path)) {
                        ToastUtil.createFromResource(R.string.str_importbooks_book_exist, Toast.LENGTH_SHORT).show();
                    } else if (owner.addLocalBook(path)) {
                        owner.saveImportedBooks();
                        ToastUtil.createFromResource(R.string.str_importbooks_import_success, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (type == 2) {
                // Paths ending in .iyd are not opened. For other folders the new root comes from
                // owner.itemPaths at the same position, not from the row map. It is stored under a
                // key built from "bookcity_", the current user and "lastpath" before the scan
                // starts.
                if (!((String) itemData.get("cxy_path")).endsWith(".iyd")) {
                    owner.rootPath = owner.itemPaths[position];
                    ReadingJoyApp.sysService.putString("bookcity_" + UserManager.getUSER() + "lastpath", owner.rootPath);
                    owner.scanFolder(owner.rootPath);
                }
            } else if (type == 3 && owner.rootPath.length() != 0) {
                owner.scanFolder(owner.rootPath);
            }
        }
    }

    @Override
    public void onSelectionChanged(int selectedCount) {
        if (owner != null) // null while the super constructor runs
            owner.updateImportButton(selectedCount);
    }
}
