/*
 * Book action dialog opened by the long-press menu's delete entry; when its action completes it
 * calls the menu's onActionFinished so the menu subclass can react.
 */
package cn.velvinor.ui.member;

import android.content.Context;

import cn.velvinor.bookcity.BookEntry;

class BookPressActionDialog extends BookActionBase {
  final BookPressMenu menu;

  BookPressActionDialog(BookPressMenu menu, Context context,
      BookEntry book, BookDeleter deleter) {
    super(context, book, deleter);
    this.menu = menu;
  }
  
  @Override
  public void onActionComplete() {
    menu.onActionFinished();
  }
}
