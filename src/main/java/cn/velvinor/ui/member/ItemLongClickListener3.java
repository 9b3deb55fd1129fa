package cn.velvinor.ui.member;

import android.view.View;

class ItemLongClickListener3 implements cn.velvinor.ui.shelf.ItemLongClickCallback {
   final MemberBookPage outer;

   ItemLongClickListener3(MemberBookPage page) {
      this.outer = page;
   }

   @Override
   public boolean onItemLongClick(View view, int position, long id) {
      this.outer.showBookMenu(position);
      return true;
   }
}
