/*
 * Collects the current selection into the fragment's selectedBooks, using the grid adapter in
 * MODERN mode and the list adapter in SOCIAL mode. It then shows a sort popup for those books at
 * the bottom of the fragment's view. In other modes the list is left as it was.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import java.util.List;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.cloud.CloudManager;
import cn.velvinor.cloud.CloudMode;
import cn.velvinor.ui.SortPopupController;

/**
 * 收集已选图书并弹出排序菜单
 */
class ShowSelectedMenuClickListener implements View.OnClickListener {
    final ShelfJumpFragment fragment;

    ShowSelectedMenuClickListener(ShelfJumpFragment fragment) {
	    this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        CloudMode mode = CloudManager.getInstance().getSettings().getMode();
        if (mode == CloudMode.MODERN) {
            // In MODERN mode the grid shelf is used directly, without checking it for null first.
            ModernShelfView modernShelf = fragment.gridShelf.getGridAdapter();
            if (modernShelf != null) {
                List<BookEntry> books = modernShelf.getSelectedBooks();
                fragment.selectedBooks.clear();
                if (books != null && books.size() > 0) {
                    fragment.selectedBooks.addAll(books);
                }
            } else {
                // A missing adapter empties the list, so the sort popup then gets no books.
                fragment.selectedBooks.clear();
            }
        } else if (mode == CloudMode.SOCIAL) {
            if (fragment.listShelf != null) {
                ShelfAdapter socialShelf = fragment.listShelf.getAdapter();
                if (socialShelf != null) {
                    List<BookEntry> books = socialShelf.getSelectedBooks();
                    fragment.selectedBooks.clear();
                    if (books != null && books.size() > 0) {
                        fragment.selectedBooks.addAll(books);
                    }
                } else {
                    fragment.selectedBooks.clear();
                }
            }
        }

        // The popup receives the same list object that the fragment keeps, and it opens even when
        // that list is empty.
        SortPopupController sortPopup = new SortPopupController(
                fragment.getHostActivity(), null, fragment.selectedBooks);
        // The fragment's root view is the anchor for placing the popup at the bottom.
        sortPopup.showAtBottom(fragment.getView(), 0);
    }
}
