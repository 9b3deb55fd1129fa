/*
 * Expandable-list adapter for search results grouped by parent directory. It reaches the fragment
 * through DirGroupRunnable and then GroupByDirThread (parent.parent.owner). Tapping a child
 * imports that one file, and selection counts update the import button.
 */
package cn.velvinor.fileimport;

import android.content.Context;
import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;

class DirGroupAdapter extends FileExpandableAdapter {
    final DirGroupRunnable parent;

    DirGroupAdapter(DirGroupRunnable dirGroupRunnable, ArrayList groupNames, ArrayList childItems, Context context) {
        super(groupNames, childItems, context);
        parent = dirGroupRunnable;
    }

    @Override
    public void onSelectionCountChanged(int count) {
        if (parent != null) // null while the super constructor runs
            parent.parent.owner.updateImportButton(count);
    }

    @Override
    public void onChildClick(int groupPosition, int childPosition) {
        // Group and child positions index owner.sectionLists directly, so the lists
        // GroupByDirThread built must still be in place when a row is tapped.
        String filePath = ((FileInfo) ((ArrayList) parent.parent.owner.sectionLists.get(groupPosition)).get(childPosition)).filePath;
        // Same single-book sequence as the flat list: clear importedBooks, toast if the book is
        // already on the shelf, otherwise add it, save and confirm.
        parent.parent.owner.importedBooks.clear();
        if (parent.parent.owner.isInBookshelf(filePath)) {
            ToastUtil.createFromResource(R.string.str_importbooks_book_exist, Toast.LENGTH_SHORT).show();
        } else if (parent.parent.owner.addLocalBook(filePath)) {
            parent.parent.owner.saveImportedBooks();
            ToastUtil.createFromResource(R.string.str_importbooks_import_success, Toast.LENGTH_SHORT).show();
        }
    }
}
