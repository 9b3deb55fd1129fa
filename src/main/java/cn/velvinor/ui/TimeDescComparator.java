/*
 * Orders BookGroup entries by createDate, newest first.
 */
package cn.velvinor.ui;

import cn.velvinor.service.api.BookGroup;

import java.util.Comparator;

class TimeDescComparator implements Comparator
{

    final ShelfSortPopup outer;

    TimeDescComparator(ShelfSortPopup popup)
    {
        super();
        outer = popup;
    }

    // Newest first: larger time values sort before smaller ones
    public int compareByTime(BookGroup g1, BookGroup g2)
    {
        // createDate must be a numeric string, because a null or non-numeric value makes parseLong
        // throw out of the sort. For example, "200" against "100" returns -1, so "200" sorts
        // first.
        Long long1 = Long.parseLong(g1.createDate);
        Long long2 = Long.parseLong(g2.createDate);
        if(long1.longValue() > long2.longValue())
            return -1;
        return long1.longValue() >= long2.longValue() ? 0 : 1;
    }

    @Override
    public int compare(Object a, Object b)
    {
        return compareByTime((BookGroup)a, (BookGroup)b);
    }
}
