/*
 * Sorts BookEntry objects by descending date, returning only the sign of rhs.date minus lhs.date;
 * sortByRecentTime in ShelfUtil uses it for recent-reading lists.
 */
package cn.velvinor.ui.shelf;

import cn.velvinor.bookcity.BookEntry;

import java.util.Comparator;

/**
 * 最近阅读排序
 */
class ShelfSortComparator implements Comparator {

    public int compareByNewestDesc(BookEntry lhs, BookEntry rhs) {
        return rhs.date - lhs.date > 0 ? 1 : (rhs.date - lhs.date < 0 ? -1 : 0);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByNewestDesc((BookEntry) lhs,
                (BookEntry) rhs);
    }

}
