/*
 * Cursor-backed file list adapter. Tapping a row imports that single book, and checkbox changes
 * update the fragment's import button.
 */
package cn.velvinor.fileimport;

import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class ImportFileAdapter extends FileCursorAdapter {
    final FileImportFragment owner;

    ImportFileAdapter(FileImportFragment fileImportFragment, Context context, Cursor cursor, OnOrderSelectedListener onOrderSelectedListener) {
        super(context, cursor, onOrderSelectedListener);
        owner = fileImportFragment;
    }

    @Override
    public void onItemClick(int position) {
        owner.importedBooks.clear();
        // The FileInfo is looked up through owner.folderAdapter at the tapped position, which
        // builds and caches it there if needed. A null result does nothing.
        FileInfo fileInfo = owner.folderAdapter.getFileInfo(position);
        if (fileInfo != null) {
            if (owner.isInBookshelf(fileInfo.filePath)) {
                ToastUtil.createFromResource(R.string.str_importbooks_book_exist, Toast.LENGTH_SHORT).show();
            } else if (owner.addLocalBook(fileInfo.filePath)) {
                owner.saveImportedBooks();
                ToastUtil.createFromResource(R.string.str_importbooks_import_success, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCheckChanged(int selectedCount) {
        owner.updateImportButton(selectedCount);
    }
}
