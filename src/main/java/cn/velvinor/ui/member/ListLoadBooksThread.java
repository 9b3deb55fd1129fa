/*
 * Loads the books for the stored shelf tag through BookDao on this thread, sorts them with
 * SortKeyComparator, and sends the sorted list to the shelf's handler as the message object with
 * what set to 1.
 */
package cn.velvinor.ui.member;

import android.os.Message;
import android.util.Log;

import java.util.Collections;
import java.util.List;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.user.UserManager;

class ListLoadBooksThread extends Thread {
    final MemberListViewShelf shelf;
    ListLoadBooksThread(MemberListViewShelf shelf) {
        this.shelf = shelf;
    }
    @Override
    public void run(){
        String tag = UserManager.getShelfTag();
        List<BookEntry> list;

        Log.e("tag", tag+"//////////");
        BookDao dao = new BookDao();
        // Only the literal 全部, compared ignoring case, lists all of the user's books; any other
        // tag value filters through getTaggedBooks.
        if ("全部".equalsIgnoreCase(tag)) {
            list = dao.getBooks(shelf.mContext,UserManager.getUSER());
        } else {
            list = dao.getTaggedBooks(shelf.mContext,UserManager.getUSER(), tag);
        }

        Collections.sort(list, new SortKeyComparator());
        Message message = new Message();
        message.what = 1;
        message.obj = list;
        shelf.mHandler.sendMessage(message);
    }
}
