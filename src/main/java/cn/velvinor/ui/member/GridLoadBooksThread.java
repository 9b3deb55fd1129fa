package cn.velvinor.ui.member;

import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.BookFlagType;
import cn.velvinor.service.config.ConfigService;
import cn.velvinor.user.UserManager;

/**
 * Loads the grid shelf's books for the current tag off the UI thread and posts them to shelf.mHandler
 * as what 1. Under "最近阅读" the notes entry comes first, then the books read last; other tags are
 * sorted by their letter.
 */
class GridLoadBooksThread extends Thread {
    final MemberGridViewShelf shelf;

    GridLoadBooksThread(MemberGridViewShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void run() {
        String tag = UserManager.getShelfTag();
        List<BookEntry> list;
        if ("最近阅读".equalsIgnoreCase(tag)) {
            list = new ArrayList<BookEntry>();
            BookEntry note = new BookEntry();
            note.bookId = "iydnote";
            note.date = Long.MAX_VALUE;
            // ShelfGridAdapter picks the note layout by this name.
            note.name = "阅读笔记";
            note.category = "aiyuedushuzai";
            note.sortLetter = "A";
            note.extra = BookFlagType.IYD_BI_FLAG;
            note.icon = ConfigService.getImageUri("gridshelf_iydbiji");
            list.add(note);
            list.addAll(ShelfBookStore.getLatestBooks());
        } else {
            list = ShelfBookStore.getBooksByTag(tag);
            Collections.sort(list, new SortKeyComparator());
        }
        Message message = new Message();
        message.what = 1;
        message.obj = list;
        shelf.mHandler.sendMessage(message);
    }
}
