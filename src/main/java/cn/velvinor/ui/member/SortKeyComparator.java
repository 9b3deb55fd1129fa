package cn.velvinor.ui.member;

import java.util.Comparator;

import cn.velvinor.bookcity.BookEntry;

/**
 * 书架按首字母排序的比较类.
 */
public class SortKeyComparator
        implements Comparator {
    /**
     * "@" sorts first and "#" sorts last. Other letters use string order; equal letters compare
     * equal. A null entry or null sort letter returns -1.
     */
    public int compareSortKey(BookEntry o1, BookEntry o2) {
        if (o1 == null || o1.sortLetter == null
                || o2 == null || o2.sortLetter == null) {
            return -1;
        }
        if (o1.sortLetter.equals(o2.sortLetter))
            return 0;
        if (o1.sortLetter.equals("@") || o2.sortLetter.equals("#"))
            return -1;
        else {
            if (o1.sortLetter.equals("#") || o2.sortLetter.equals("@"))
                return 1;
            return o1.sortLetter.compareTo(o2.sortLetter);
        }
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareSortKey((BookEntry) lhs, (BookEntry) rhs);
    }
}
