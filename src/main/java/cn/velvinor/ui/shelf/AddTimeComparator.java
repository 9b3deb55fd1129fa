/*
 * Orders books newest first by their date field: compareByAddTime returns 1 when rhs is later, so
 * with dates 5 and 9 the book dated 9 sorts first.
 */
package cn.velvinor.ui.shelf;

import cn.velvinor.bookcity.BookEntry;

import java.util.Comparator;

public class AddTimeComparator implements Comparator {
    public int compareByAddTime(BookEntry lhs, BookEntry rhs) {
        return rhs.date - lhs.date > 0 ? 1 : (rhs.date - lhs.date) == 0 ? 0 : -1;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByAddTime((BookEntry) o1, (BookEntry) o2);
    }
}
