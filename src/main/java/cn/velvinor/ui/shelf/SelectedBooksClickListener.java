/*
 * Copies the current selection into the fragment's selectedBooks and then opens the delete dialog.
 * In MODERN mode the selection comes from the grid adapter, and in SOCIAL mode from the list
 * adapter. If the list ends up empty, a toast appears instead of the dialog. With no shelf view,
 * or in any other mode, selectedBooks is left as it was.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import java.util.List;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.cloud.CloudManager;
import cn.velvinor.cloud.CloudMode;
import cn.velvinor.ui.ToastUtil;

class SelectedBooksClickListener implements View.OnClickListener{
    final ShelfJumpFragment fragment;

    SelectedBooksClickListener(ShelfJumpFragment fragment) {
	    this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        CloudMode mode = CloudManager.getInstance().getSettings().getMode();
        if(mode == CloudMode.MODERN) {
            if(fragment.gridShelf != null) {
                ModernShelfView modernShelf = fragment.gridShelf.getGridAdapter();
                if(modernShelf != null) {
                    List<BookEntry> books = modernShelf.getSelectedBooks();
                    // Cleared before copying so that books from an earlier selection do not stay
                    // in the list.
                    fragment.selectedBooks.clear();
                    if(books != null && books.size() > 0) {
                        fragment.selectedBooks.addAll(books);
                    }
                } else {
                    // A missing adapter counts as an empty selection, so the toast branch follows.
                    fragment.selectedBooks.clear();
                }
            }
        } else if(mode == CloudMode.SOCIAL) {
            if(fragment.listShelf != null) {
                ShelfAdapter socialShelf = fragment.listShelf.getAdapter();
                if(socialShelf != null) {
                    List<BookEntry> books = socialShelf.getSelectedBooks();
                    fragment.selectedBooks.clear();
                    if(books != null && books.size() > 0) {
                        fragment.selectedBooks.addAll(books);
                    }
                } else {
                    fragment.selectedBooks.clear();
                }
            }
        }

        // Example: one book selected gives size 1 and the dialog opens. None selected gives the
        // "没有选中任何图书" (no book selected) toast, passing 0 to createFromText.
        if(fragment.selectedBooks != null && fragment.selectedBooks.size() == 0) {
            ToastUtil toast = ToastUtil.createFromText("没有选中任何图书", 0);
            toast.show();
        } else {
            fragment.deleteDialog.show(0);
        }
    }
}
