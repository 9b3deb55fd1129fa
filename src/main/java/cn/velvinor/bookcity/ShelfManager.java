/*
 * Fills and reads a bookshelf held by BookStore, which keeps online and local books in separate
 * lists. Books arrive through addBook or addToStore, either directly or after a database lookup in
 * fetchAndAddLocal, fetchAndAddImported or loadUserBooks. The book's status decides the list:
 * local-type books go to a list with a soft cap of 25, and all others to one capped at 50, with
 * BookStore's canAdd methods consulted once a cap is reached. getShelfBooks merges both lists,
 * sorts them by add time, puts the wifi shelf from BookListQuery first and trims the result to 50.
 */
package cn.velvinor.bookcity;

import android.content.Context;
import android.text.TextUtils;

import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.provider.db.BookStore;
import cn.velvinor.ui.BookListQuery;
import cn.velvinor.ui.shelf.AddTimeComparator;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShelfManager {
    private Context mContext;
    private static ShelfManager instance = null;
    /**
     * Static and refreshed from BookStore.getInstance on every getInstance call.
     */
    private static BookStore bookStore = null;
    
    private ShelfManager(Context context) {
        mContext = context;
    }
    
    public static ShelfManager getInstance(Context context) {
        
        bookStore = BookStore.getInstance();
        
        // Only the first Context passed is kept; later calls return the same manager with that
        // original context.
        if (instance == null) {
            instance = new ShelfManager(context);
        }
        
        return instance;
    }
    
    /**
     * Removes the id from both lists, so the caller need not know which one holds it. Returns true
     * for any non-empty id, even one present in neither list.
     */
    public boolean removeBook(String bookId) {
        boolean retVal = false;
        if (!TextUtils.isEmpty(bookId)) {
            bookStore.removeOnlineBook(bookId);
            bookStore.removeLocalBook(bookId);
            retVal = true;
        }
        
        return retVal;
    }
    
    /**
     * Looks the book up by id and the current user; a book that is not found is ignored.
     */
    public void fetchAndAddLocal(String bookId) {
        BookDataHelper bookDao = new BookDataHelper();
        BookEntry book = bookDao.getBookByIdAndUser(mContext, bookId, UserManager.getUSER());
        if (book != null) {
            addBook(book);
        }
    }
    
    /**
     * Same as fetchAndAddLocal, but matches on the book's URL.
     */
    public void fetchAndAddImported(String bookUrl) {
        BookDataHelper bookDao = new BookDataHelper();
        BookEntry book = bookDao.getBookByUrlAndUser(mContext, bookUrl, UserManager.getUSER());
        if (book != null) {
            addBook(book);
        }
    }
    
    /**
     * The localized "local" string, "import" or "wifibook" selects the local list; any other
     * non-empty status selects the online list, and an empty status adds nothing. A book already
     * in either list is skipped. Below 25 local (or 50 online) books it is added directly. At or
     * above the cap, canAddLocalBook or canAddOnlineBook is asked with the overflow plus one, e.g.
     * 27 local books asks canAddLocalBook(3). A negative count adds nothing.
     */
    public void addToStore(BookEntry book) {
        String status = book.bookStatus;
        if (!TextUtils.isEmpty(status)) {
            if (mContext.getResources().getString(R.string.str_common_local).equals(status) || "import".equals(status)
              || "wifibook".equals(status)) {
                if (!bookStore.isLocalBook(book.bookId) && !bookStore.isOnlineBook(book.bookId)) {
                    int count = bookStore.countLocalBooks();
                    if (count >= 0) {
                        if (count >= 25) {
                            if (this.bookStore.canAddLocalBook((count - 25) + 1)) {
                                bookStore.addLocalBook(book);
                            }
                        } else {
                            bookStore.addLocalBook(book);
                        }
                    }
                }
            } else {
                if (!bookStore.isOnlineBook(book.bookId) && !bookStore.isLocalBook(book.bookId)) {
                    int count = bookStore.countOnlineBooks();
                    if (count >= 0) {
                        if (count >= 50) {
                            if (this.bookStore.canAddOnlineBook((count - 50) + 1)) {
                                bookStore.addOnlineBook(book);
                            }
                        } else {
                            bookStore.addOnlineBook(book);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Updates the book in place if it is already in the list matching its status, otherwise hands
     * it to addToStore. A "wifibook" status takes the online branch here, so it is updated only if
     * found in the online list; otherwise addToStore files it as local.
     */
    public void addBook(BookEntry book) {
        String bookStatus = book.bookStatus;
        String bookId = book.bookId;
        if (!TextUtils.isEmpty(bookStatus)) {
            if (mContext.getResources().getString(R.string.str_common_local).equals(bookStatus) || "import".equals(bookStatus)) {
                if (!TextUtils.isEmpty(bookId)) {
                    if (bookStore.isLocalBook(bookId)) {
                        bookStore.updateLocalBook(book);
                    } else {
                        addToStore(book);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(bookId)) {
                    if (bookStore.isOnlineBook(bookId)) {
                        bookStore.updateOnlineBook(book);
                    } else {
                        addToStore(book);
                    }
                }
            }
        }
    }
    
    /**
     * Collects non-null books whose URL is not yet stored, stopping at 25. The free-slot test
     * compares against the full input size, not the collected count.
     */
    public void trimAndSaveBooks(List<BookEntry> books) {
        
        if (books == null) {
            return;
        }
        
        int size = books.size();
        List<BookEntry> shelfBooks = new ArrayList<BookEntry>();
        for (int i = 0; i < size; i++) {
            BookEntry book = books.get(i);
            if (book != null) {
                if (!bookStore.containsUrl(book.url)) {
                    shelfBooks.add(book);
                }
                
                if (shelfBooks.size() >= 25) {
                    break;
                }
            }
        }
        
        int count = bookStore.countLocalBooks();
        int availableCount = 25 - count;
        if (availableCount >= size) {
            bookStore.saveLocalBooks(shelfBooks);
            return;
        }
        
        // Example: 20 local books and 8 inputs leave 5 free slots, so the excess is 3 and
        // canAddLocalBook(3) decides whether all collected books are saved. The excess is capped
        // at 25.
        int shouldAddCount = size - availableCount;
        if (shouldAddCount > 25) shouldAddCount = 25;
        if (bookStore.canAddLocalBook(shouldAddCount)) {
            bookStore.saveLocalBooks(shelfBooks);
        }
    }

    public void loadUserBooks() {
        
        // Without a current user nothing is loaded.
        if (TextUtils.isEmpty(UserManager.getUSER())) {
            return;
        }
        
        BookDataHelper helper = new BookDataHelper();
        List<BookEntry> userBooks = helper.listAllBooks(mContext, UserManager.getUSER());
        if (userBooks != null && userBooks.size() > 0) {
            // Each book goes through addToStore, so its status routing, duplicate skip and caps
            // apply.
            for (BookEntry book : userBooks) {
                if (book != null) {
                    addToStore(book);
                }
            }
        }
    }
    
    public List<BookEntry> getSortedBooks() {
        // This method and getShelfBooks both lock Object.class, so the two never run at the same
        // time.
        synchronized (Object.class) {
            List<BookEntry> shelfBooks = new ArrayList<BookEntry>();
            shelfBooks.addAll(bookStore.getOnlineBooks());
            shelfBooks.addAll(bookStore.getLocalBooks());
            
            if (shelfBooks != null && shelfBooks.size() > 0) {
                Collections.sort(shelfBooks, new AddTimeComparator());
            }
            
            return shelfBooks;
        }
    }
    
    public List<BookEntry> getShelfBooks() {
        synchronized (Object.class) {
            List<BookEntry> shelfBooks = new ArrayList<BookEntry>();
            List<BookEntry> localBooks = bookStore.getLocalBooks();

            if (localBooks != null) {
                // Cuts the list returned by getLocalBooks down to 25 by removing from the end.
                while (localBooks.size() > 25) {
                    localBooks.remove(25);
                }
            }

            shelfBooks.addAll(bookStore.getOnlineBooks());
            shelfBooks.addAll(localBooks);

            if (shelfBooks != null && shelfBooks.size() > 0) {
                Collections.sort(shelfBooks, new AddTimeComparator());
            }

            // For each wifi book, the first shelf entry whose id matches ignoring case is removed;
            // the wifi list is then put in front in its own order, ahead of the add-time sort.
            // Example: wifi [x] and shelf [y, X] give [x, y].
            List<BookEntry> wifiShelfBooks = BookListQuery.loadAllShelfBooks();
            if (wifiShelfBooks != null) {
                for (BookEntry wifiBook : wifiShelfBooks) {
                    for (int i = 0; shelfBooks!=null && i < shelfBooks.size(); i++) {
                        if (wifiBook.bookId.equalsIgnoreCase(shelfBooks.get(i).bookId)) {
                            shelfBooks.remove(i);
                            break;
                        }
                    }
                }
            }

            if (wifiShelfBooks != null) {
                shelfBooks.addAll(0, wifiShelfBooks);
            }
            
            if (shelfBooks != null) {
                // Entries past index 49 are dropped, which are the last sorted shelf books unless
                // the wifi list alone holds more than 50.
                while (shelfBooks.size() > 50) {
                    shelfBooks.remove(50);
                }
            }
            
            return shelfBooks;
        }
    }
    
}
