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
     * equal. A null entry or null sort letter sorts first; two such entries are equal.
     */
    public int compareSortKey(BookEntry o1, BookEntry o2) {
        boolean missing1 = o1 == null || o1.sortLetter == null;
        boolean missing2 = o2 == null || o2.sortLetter == null;
        if (missing1 || missing2) {
            return missing1 == missing2 ? 0 : (missing1 ? -1 : 1);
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
