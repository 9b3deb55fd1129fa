/*
 * Reads shelf books from the book store and the saved shelf order to build display lists.
 * loadBooksByType and loadAllShelfBooks hold the lock on Object.class, so they run one at a time
 * with each other and with any other code that locks that same object. loadBooksByTag takes no
 * lock. Each method queries BookDataHelper for the user from UserManager.getUSER().
 * loadAllShelfBooks also reads ShelfManager's sorted books and BookIdStore's id list.
 */
package cn.velvinor.ui;

import android.text.TextUtils;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.ShelfManager;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.provider.book.BookIdStore;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;

public class BookListQuery
{

    // Copies the books of the given type, skipping local and imported ones
    public static ArrayList<BookEntry> loadBooksByType(int sortId)
    {
        // The lock is the shared Object class object, so it also excludes loadAllShelfBooks and
        // any other code that synchronizes on Object.class.
        synchronized(Object.class)
        {
            ArrayList<BookEntry> books = new ArrayList<BookEntry>();
            try
            {
                // An exception here or in the copy loop is caught below, and the list built so far
                // is returned. A caller therefore gets an empty or partial list instead of an
                // exception.
                List<BookEntry> list = (new BookDataHelper()).listBooksBySortId(ReadingJoyApp.appInstance, sortId, UserManager.getUSER());
                if(list != null)
                {
                    for(int j = 0; j < list.size(); j++)
                    {
                        BookEntry bookentry1 = list.get(j);
                        // Null records are skipped rather than copied.
                        if(bookentry1 == null)
                            continue;
                        // Each kept record is copied into a new BookEntry field by field, so
                        // assigning fields on a returned entry doesn't change the entry the helper
                        // returned.
                        BookEntry bookentry = new BookEntry();
                        bookentry._id = bookentry1._id;
                        bookentry.bookId = bookentry1.bookId;
                        bookentry.name = bookentry1.name;
                        bookentry.author = bookentry1.author;
                        bookentry.bookType = bookentry1.bookType;
                        bookentry.bookStatus = bookentry1.bookStatus;
                        bookentry.url = bookentry1.url;
                        bookentry.date = bookentry1.date;
                        bookentry.sortType = bookentry1.sortType;
                        bookentry.sortId = bookentry1.sortId;
                        bookentry.icon = bookentry1.icon;
                        bookentry.cover = bookentry1.cover;
                        bookentry.size = bookentry1.size;
                        bookentry.tag = bookentry1.tag;
                        bookentry.publisher = bookentry1.publisher;
                        // Nine string fields are changed from null to "". This lets the filter
                        // below call contentEquals on bookId and bookStatus without a null check.
                        // The other copied fields keep whatever value they had.
                        String s;
                        if(bookentry.publisher == null)
                            s = "";
                        else
                            s = bookentry.publisher;
                        bookentry.publisher = s;
                        if(bookentry.bookStatus == null)
                            s = "";
                        else
                            s = bookentry.bookStatus;
                        bookentry.bookStatus = s;
                        if(bookentry.bookId == null)
                            s = "";
                        else
                            s = bookentry.bookId;
                        bookentry.bookId = s;
                        if(bookentry.name == null)
                            s = "";
                        else
                            s = bookentry.name;
                        bookentry.name = s;
                        if(bookentry.author == null)
                            s = "";
                        else
                            s = bookentry.author;
                        bookentry.author = s;
                        if(bookentry.url == null)
                            s = "";
                        else
                            s = bookentry.url;
                        bookentry.url = s;
                        if(bookentry.icon == null)
                            s = "";
                        else
                            s = bookentry.icon;
                        bookentry.icon = s;
                        if(bookentry.cover == null)
                            s = "";
                        else
                            s = bookentry.cover;
                        bookentry.cover = s;
                        if(bookentry.tag == null)
                            s = "";
                        else
                            s = bookentry.tag;
                        bookentry.tag = s;
                        // An entry is kept only when its id is non-empty and its status is neither
                        // the escaped fixed value nor "import". For example, a record with bookId
                        // "" or bookStatus "import" is dropped.
                        if(!bookentry.bookId.contentEquals("") && !bookentry.bookStatus.contentEquals("\u672C\u673A") && !bookentry.bookStatus.contentEquals("import"))
                            books.add(bookentry);
                    }
                    // This return is reached when the helper gave a list. A null list falls
                    // through to the same return below, which gives an empty list.
                    return books;
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            return books;
        }
    }

    /**
     * Three resource labels are matched first. The no-tag label queries a fixed escaped tag name,
     * the total label calls listAllBooks, and the upload label calls listImportedBooks. Any other
     * value is queried as a tag name.
     */
    public static ArrayList<BookEntry> loadBooksByTag(String tag)
    {
        BookDataHelper dataHelper = new BookDataHelper();
        String noTagLabel = ReadingJoyApp.appInstance.getString(R.string.books_tag_no_tag);
        ArrayList books = null;
        // tag must not be null, because contentEquals throws on a null argument.
        if(noTagLabel.contentEquals(tag))
            books = (ArrayList)dataHelper.listBooksInTag(ReadingJoyApp.appInstance, UserManager.getUSER(), "\u672A\u5206\u7C7B");
        else
        if(ReadingJoyApp.appInstance.getString(R.string.books_tag_total).contentEquals(tag))
            books = (ArrayList)dataHelper.listAllBooks(ReadingJoyApp.appInstance, UserManager.getUSER());
        else
        if(ReadingJoyApp.appInstance.getString(R.string.str_shelf_tag_upload).contentEquals(tag))
            books = (ArrayList)dataHelper.listImportedBooks(ReadingJoyApp.appInstance, UserManager.getUSER());
        else
            books = (ArrayList)dataHelper.listBooksInTag(ReadingJoyApp.appInstance, UserManager.getUSER(), tag);
        // The result is whatever the helper returned, cast to ArrayList with no copy and no null
        // check.
        return books;
    }

    /**
     * Builds the shelf list from two sources. First comes the first sorted-shelf entry with
     * sortType 1, if there is one. Then comes the stored record for each id in BookIdStore,
     * skipping empty ids, that entry's id, and ids the store can't find. For example, if the
     * sortType 1 entry has id "a" and the stored ids are ["a", "", "b"], the result is that entry
     * followed by the record for "b", if getBook finds one.
     */
    public static List<BookEntry> loadAllShelfBooks()
    {
        synchronized(Object.class)
        {
        	List list = new ArrayList();
            List sortedBooks = ShelfManager.getInstance(ReadingJoyApp.appInstance).getSortedBooks();
            String firstBookId = "";
            int i = 0;
            BookEntry book;
            ArrayList bookIds;
            String bookId;
            // Only the first sortType 1 entry is taken. If there is none, firstBookId stays "".
            for(; sortedBooks != null && i < sortedBooks.size(); i++) {
	            book = (BookEntry)sortedBooks.get(i);
	            if(book.sortType == 1)
	            {
	                list.add(book);
	                firstBookId = book.bookId;
	                break;
	            }
	        } 
            // Ids are processed in BookIdStore order. A repeated id other than firstBookId is
            // looked up and added again each time it appears.
            bookIds = BookIdStore.getInstance().getBookIds();
            i = 0;           
	        for(; bookIds != null && i < bookIds.size(); i++) {
		        bookId = (String)bookIds.get(i);
		        // When firstBookId is "", the equals test excludes nothing new, because empty ids
		        // are already rejected by isEmpty.
		        if(!TextUtils.isEmpty(bookId) && !bookId.equals(firstBookId))
		            book = (new BookDataHelper()).getBook(ReadingJoyApp.appInstance, bookId, UserManager.getUSER());
		        else
		            book = null;
		        if(book != null)
		            list.add(book);
	        } 
            return list;
        }
    }

}
