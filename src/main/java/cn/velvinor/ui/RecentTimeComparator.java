/*
 * Orders BookGroup objects newest first by parsing each createDate string as a long and comparing
 * in descending order.
 */
package cn.velvinor.ui;

import cn.velvinor.service.api.BookGroup;

import java.util.Comparator;

class RecentTimeComparator implements Comparator {
   final ShelfJumpPopup owner;

   RecentTimeComparator(ShelfJumpPopup popup) {
      this.owner = popup;
   }

   /**
    * Returns -1 when g1 is larger, so a date of 200 sorts before 100; a non-numeric createDate
    * throws NumberFormatException.
    */
   public int compareByTime(BookGroup g1, BookGroup g2) {
      Long m1 = Long.parseLong(g1.createDate);
      Long m2 = Long.parseLong(g2.createDate);
      byte order = 0;
      if(m1.longValue() > m2.longValue()) {
         order = -1;
      } else if(m1.longValue() < m2.longValue()) {
         order = 1;
      }

      return order;
   }

   public int compare(Object a, Object b) {
      return this.compareByTime((BookGroup)a, (BookGroup)b);
   }
}
