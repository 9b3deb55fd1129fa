/*
 * Reports, for online books only, whether the visible catalogue list sits at its bottom or top
 * edge. isSelectable answers the bottom case and also requires the owner's pendingRefresh flag;
 * isDeletable answers the top case. chapterListView2 is checked before chapterListView, so when it
 * is visible the other views are never examined.
 */
package cn.velvinor.ui.member.note;

import android.view.View;

import cn.velvinor.provider.book.BookDao;
import cn.velvinor.ui.SelectionState;
import cn.velvinor.user.UserManager;

/**
 * {@code ScrollEdgeChecker} 用于直接判断用户是否到达滚动边际。
 */
class ScrollEdgeChecker implements SelectionState {

    final CatalogPanel owner;

    ScrollEdgeChecker(CatalogPanel owner) {
        this.owner = (owner);
    }

    @Override
    public boolean isSelectable() {
        // A new BookDao is consulted on every call, and a book that is not online always gives
        // false.
        BookDao bookDao = new BookDao();
        boolean ret = bookDao.isOnlineBook(owner.context, owner.bookId, UserManager.getUSER());
        if (ret) {
            if (owner.chapterListView2 != null && owner.chapterListView2.getVisibility() == View.VISIBLE) {
                // Bottom means the last adapter position is visible: with 40 rows,
                // getLastVisiblePosition must return 39.
                if (owner.pendingRefresh && owner.chapterListView2.getCount() - 1 == owner.chapterListView2.getLastVisiblePosition()) {
                    return true;
                }
                return false;
            }

            if (owner.chapterListView != null && owner.chapterListView.getVisibility() == View.VISIBLE) {
                if (owner.pendingRefresh && owner.chapterListView.getCount() - 1 == owner.chapterListView.getLastVisiblePosition()) {
                    return true;
                }
                return false;
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public boolean isDeletable() {
        BookDao bookDao = new BookDao();
        boolean ret = bookDao.isOnlineBook(owner.context, owner.bookId, UserManager.getUSER());
        if (ret) {
            if (owner.chapterListView2 != null && owner.chapterListView2.getVisibility() == View.VISIBLE) {
                if (owner.chapterListView2.getCount() == 0) {
                    return true;
                }
                // Top means either an empty list, or the first row at position 0 with its top not
                // scrolled above the list's edge; a top of -5 gives false.
                if (owner.chapterListView2.getFirstVisiblePosition() == 0 && owner.chapterListView2.getChildAt(0) != null && owner.chapterListView2.getChildAt(0).getTop() >= 0) {
                    return true;
                }
                return false;
            }

            if (owner.chapterListView != null && owner.chapterListView.getVisibility() == View.VISIBLE) {
                if (owner.chapterListView.getCount() == 0) {
                    return true;
                }
                if (owner.chapterListView.getFirstVisiblePosition() == 0 && owner.chapterListView.getChildAt(0) != null && owner.chapterListView.getChildAt(0).getTop() >= 0) {
                    return true;
                }
                return false;
            }

            // When neither list is visible, a visible no-catalogue layout also counts as the top
            // edge.
            if (owner.noTocLayout.getVisibility() == View.VISIBLE) {
                {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

}
