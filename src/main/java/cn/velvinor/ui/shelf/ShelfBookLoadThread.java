/*
 * Runs off the UI thread to build the book list for the tag saved in UserManager, then posts it to
 * the shelf's handler as message 1 with the list, possibly null, in obj. BookDataHelper or
 * ShelfManager supplies the list, chosen by tag. Plain tags are sorted with ShelfBookComparator,
 * while special tags get a fixed placeholder entry inserted at the front instead of being sorted.
 * The shelf's mHandler must be set before start, since run dereferences it at the end.
 */
package cn.velvinor.ui.shelf;

import android.os.Message;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.ShelfManager;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.service.config.ConfigService;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.Collections;
import java.util.List;

// Loads the books of the current shelf tag and posts them to the shelf's handler
class ShelfBookLoadThread extends Thread {
    final GridViewShelf shelf;

    ShelfBookLoadThread(GridViewShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void run() {
        String hdTag = UserManager.getShelfTag();
        BookDataHelper helper = new BookDataHelper();
        List<BookEntry> result;
        // '全部' lists every book of the user and sorts them; a null result skips the sort and is
        // still posted.
        if ("全部".equalsIgnoreCase(hdTag)) {
            result = helper.listAllBooks(this.shelf.mContext, UserManager.getUSER());
            if (result != null) {
                Collections.sort(result, new ShelfBookComparator());
            }
        } else if ("最近阅读".equalsIgnoreCase(hdTag)) {
            // The recent list gets two placeholders. The note entry goes in at index 0 first, then
            // the add entry at index 0, so the final order is add, note, then the books. This
            // matches the long-click listener treating positions 0 and 1 as fixed.
            result = ShelfManager.getInstance(this.shelf.mContext).getShelfBooks();
            BookEntry iydNote = new BookEntry();
            iydNote.bookId = "iydnote";
            iydNote.date = Long.MAX_VALUE;
            iydNote.name = "阅读笔记";
            iydNote.category = "aiyuedushuzai";
            iydNote.sortLetter = "A";
            iydNote.icon = ConfigService.getImageUri("gridshelf_iydbiji");
            // When ShelfManager returns null no placeholder is added, so the posted list stays
            // null.
            if (result != null) {
                result.add(0, iydNote);
            }
            BookEntry iydAddNewBook = new BookEntry();
            iydAddNewBook.bookId = "iydadd";
            iydAddNewBook.date = Long.MAX_VALUE;
            iydAddNewBook.name = "添加新图书";
            iydAddNewBook.category = "tianjiaxintushu";
            iydAddNewBook.sortLetter = "A";
            iydAddNewBook.icon = ConfigService.getImageUri("add_book_cover_grid");
            if (result != null) {
                result.add(0, iydAddNewBook);
            }
        } else if (this.shelf.mContext.getString(R.string.str_shelf_tag_upload).equalsIgnoreCase(hdTag)) {
            // Upload tag: imported books with one help entry in front, which the long-click
            // listener treats as the fixed position 0.
            result = helper.listImportedBooks(this.shelf.mContext, UserManager.getUSER());
            BookEntry iydHelpBook = new BookEntry();
            iydHelpBook.bookId = "iydhelp";
            iydHelpBook.date = Long.MAX_VALUE;
            iydHelpBook.name = "网络上传帮助";
            iydHelpBook.category = "wangshanghelp";
            iydHelpBook.sortLetter = "A";
            iydHelpBook.icon = ConfigService.getImageUri("gridshelf_helpbook");
            if (result != null) {
                result.add(0, iydHelpBook);
            }
        } else if ("本地导入".equalsIgnoreCase(hdTag)) {
            // Both import tags reuse bookId 'iydimport' for their front entry; only name, category
            // and list source differ.
            result = helper.listLocalOrImportedBooks(this.shelf.mContext, UserManager.getUSER());
            BookEntry importBook = new BookEntry();
            importBook.bookId = "iydimport";
            importBook.date = Long.MAX_VALUE;
            importBook.name = "本地导入";
            importBook.category = "bendidaoru";
            importBook.sortLetter = "A";
            importBook.icon = ConfigService.getImageUri("import_gridview_button_bg");
            if (result != null) {
                result.add(0, importBook);
            }
        } else if ("网盘导入".equalsIgnoreCase(hdTag)) {
            result = helper.listNetDiskBooks(this.shelf.mContext, UserManager.getUSER());
            BookEntry importBook = new BookEntry();
            importBook.bookId = "iydimport";
            importBook.date = Long.MAX_VALUE;
            importBook.name = "网盘导入";
            importBook.category = "wangpandaoru";
            importBook.sortLetter = "A";
            importBook.icon = ConfigService.getImageUri("import_gridview_button_bg");
            if (result != null) {
                result.add(0, importBook);
            }
        } else {
            result = helper.listBooksInTag(this.shelf.mContext, UserManager.getUSER(), hdTag);
            if (result != null) {
                Collections.sort(result, new ShelfBookComparator());
            }
        }
        // sendMessage hands the list to whatever thread owns mHandler, so the UI is updated there
        // and not on this thread.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        this.shelf.mHandler.sendMessage(msg);
    }
}
