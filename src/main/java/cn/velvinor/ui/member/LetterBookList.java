/*
 * Book list that groupByLetter uses for each letter bucket; it keeps a reference to its page.
 */
package cn.velvinor.ui.member;

import cn.velvinor.bookcity.BookEntry;

import java.util.ArrayList;

class LetterBookList extends ArrayList<BookEntry> {
   final MemberBookPage outer;

   LetterBookList(MemberBookPage page) {
      super();
      this.outer = page;
   }
}
