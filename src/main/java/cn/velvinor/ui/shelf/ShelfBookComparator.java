/*
 * Orders books by their sortLetter through a raw Comparator whose compare casts both arguments to
 * BookEntry, so any other type raises ClassCastException.
 */
package cn.velvinor.ui.shelf;

import cn.velvinor.bookcity.BookEntry;

import java.util.Comparator;

public class ShelfBookComparator implements Comparator {

            /**
             * "@" sorts before every letter and "#" after. Other letters use String order. If
             * either book or its sortLetter is null, that book sorts first; two such books are equal.
             */
            public int compareBooks(BookEntry first, BookEntry second) {
                        if (first != null && first.sortLetter != null && second != null
                                                && second.sortLetter != null) {
                                    if (first.sortLetter.equals(second.sortLetter)) {
                                                return 0;
                                    } else if (first.sortLetter.equals("@") || second.sortLetter.equals("#")) {
                                                return -1;
                                    } else if (first.sortLetter.equals("#") || second.sortLetter.equals("@")) {
                                                return 1;
                                    } else {
                                                // "C" against "A" returns String.compareTo's 2, so
                                                // callers should rely only on the sign.
                                                return first.sortLetter.compareTo(second.sortLetter);
                                    }
                        }

                        boolean firstMissing = first == null || first.sortLetter == null;
                        boolean secondMissing = second == null || second.sortLetter == null;
                        // A null book against a book with a letter gives -1.
                        return firstMissing == secondMissing ? 0 : (firstMissing ? -1 : 1);
            }

            @Override
            public int compare(Object o1, Object o2) {
                        return compareBooks((BookEntry) o1, (BookEntry) o2);
            }
}
