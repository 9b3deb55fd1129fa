/*
 * Long-press menu for a book on a member book page: its popup anchors to the page's view, and the
 * page reloads its data once an action finishes.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.bookcity.BookEntry;

class BookPagePressMenu extends BookPressMenu {
   final MemberBookPage outer;

   BookPagePressMenu(MemberBookPage page, BookEntry book, Context context, BookDeleter deleter) {
      super(book, context, deleter);
      this.outer = page;
   }

   @Override
   public View getAnchorView() {
      return this.outer.getView();
   }

   @Override
   public void onActionFinished() {
      this.outer.loadDataAsync();
   }
}
