package cn.velvinor.ui.shelf;

import cn.velvinor.bookcity.BookEntry;

import java.util.Comparator;

/**
 * Raw Comparator that casts both arguments to BookEntry, so any other type throws
 * ClassCastException.
 */
public class ShelfBookComparator implements Comparator {

            /**
             * "@" sorts before every letter and "#" after. Other letters use String order. If
             * either book or its sortLetter is null, the result is always -1.
             */
            public int compareBooks(BookEntry first, BookEntry second) {
                        if (first != null && first.sortLetter != null && second != null
                                                && second.sortLetter != null) {
                                    if (first.sortLetter.equals("@") || second.sortLetter.equals("#")) {
                                                return -1;
                                    } else if (first.sortLetter.equals("#") || second.sortLetter.equals("@")) {
                                                return 1;
                                    } else {
                                                return first.sortLetter.compareTo(second.sortLetter);
                                    }
                        }

                        return -1;
            }

            @Override
            public int compare(Object o1, Object o2) {
                        return compareBooks((BookEntry) o1, (BookEntry) o2);
            }
}
