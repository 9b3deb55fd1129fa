/*
 * Orders BookEntry objects newest first: compare casts both arguments and returns 1 when rhs has
 * the later date, -1 when earlier, 0 when equal.
 */
package cn.velvinor.ui.shelf;

import cn.velvinor.bookcity.BookEntry;

import java.util.Comparator;

/**
 * 最近阅读排序
 */
class ShelfRecentComparator implements Comparator {

    public int compareByNewest(BookEntry lhs, BookEntry rhs) {
        return rhs.date - lhs.date > 0 ? 1 : (rhs.date - lhs.date < 0 ? -1 : 0);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByNewest((BookEntry) lhs, (BookEntry) rhs);
    }
}
