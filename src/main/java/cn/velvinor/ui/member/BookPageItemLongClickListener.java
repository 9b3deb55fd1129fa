/*
 * Opens MemberBookPage's book menu for any long-pressed position and returns true, so the long
 * press is consumed and no normal click follows.
 */
package cn.velvinor.ui.member;

import android.view.View;

class BookPageItemLongClickListener implements cn.velvinor.ui.shelf.ItemLongClickCallback {
   final MemberBookPage outer;

   BookPageItemLongClickListener(MemberBookPage page) {
      this.outer = page;
   }

   @Override
   public boolean onItemLongClick(View view, int position, long id) {
      this.outer.showBookMenu(position);
      return true;
   }
}
