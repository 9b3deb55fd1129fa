package cn.velvinor.ui;

import cn.velvinor.service.api.BookGroup;

import java.util.Comparator;

/**
 * Orders shelves newest first by their timestamp strings, which are parsed as decimal longs.
 */
class RecentTimeComparator implements Comparator {
   final ShelfJumpPopup owner;

   RecentTimeComparator(ShelfJumpPopup popup) {
      this.owner = popup;
   }

   public int compareByTime(BookGroup g1, BookGroup g2) {
      Long m1 = Long.parseLong(g1.createDate);
      Long m2 = Long.parseLong(g2.createDate);
      byte flag = 0;
      // The larger timestamp sorts first. For example, 200 against 100 gives -1, and equal
      // timestamps give 0.
      if(m1.longValue() > m2.longValue()) {
         flag = -1;
      } else if(m1.longValue() < m2.longValue()) {
         flag = 1;
      }

      return flag;
   }

   public int compare(Object obj1, Object obj2) {
      int flag = this.compareByTime((BookGroup)obj1, (BookGroup)obj2);
      return flag;
   }
}
