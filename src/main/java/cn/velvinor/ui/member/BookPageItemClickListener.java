/*
 * Forwards a click on a MemberBookPage item to onBookSelected after checking the page type, the
 * position's range and the clicked entry's flag type.
 */
package cn.velvinor.ui.member;

import android.view.View;

import cn.velvinor.bookcity.BookFlagType;

class BookPageItemClickListener implements cn.velvinor.ui.shelf.ItemClickCallback {
   final MemberBookPage outer;

   BookPageItemClickListener(MemberBookPage page) {
      this.outer = page;
   }

   @Override
   public void onItemClick(View view, int position, long id) {
      // Page type 399 ignores clicks. Elsewhere only latest, shelf and note entries open on click.
      if(this.outer.pageType != 399) {
         // Other flag types, null entries and positions outside viewBooks are ignored, so a
         // position that no longer matches the array does nothing.
         if(position >= 0 && position < this.outer.viewBooks.length && this.outer.viewBooks != null && this.outer.viewBooks[position] != null && (this.outer.viewBooks[position].bookType == BookFlagType.LATEST_BOOK_FLAG || this.outer.viewBooks[position].bookType == BookFlagType.SHELF_BOOK_FLAG || this.outer.viewBooks[position].bookType == BookFlagType.IYD_BI_FLAG)) {
            this.outer.onBookSelected(view, position);
         }
      }

   }
}
