/*
 * Caches BookInfo objects in memory per book and per current user, so the same book id under
 * another user misses. The map is created on first use and has no removal path; getInstance and
 * the map are not synchronized.
 */
package cn.velvinor.bookcity;

import cn.velvinor.service.api.BookInfo;
import cn.velvinor.user.UserManager;

import java.util.HashMap;
import java.util.Map;

public class BookInfoCache {
    private static BookInfoCache instance = null;
    Map<String, BookInfo> bookMap = null;
    
    private BookInfoCache() {}
    
    private String buildKey(String bookId) {
        // Example: book "b1" for user "u2" gets the key "b1#u2".
        return bookId + "#" + UserManager.getUSER();
    }
    
    public static BookInfoCache getInstance() {
        if (instance == null) {
            instance = new BookInfoCache();
        }
        return instance;
    }
    
    private Map<String, BookInfo> getBookMap() {
        if (bookMap == null) {
            bookMap = new HashMap<String, BookInfo>();
        }
        
        return bookMap;
    }
    
    public BookInfo getBook(String bookId) {
        if (bookId == null || bookId.length() <= 0) {
            return null;
        }
        
        return getBookMap().get(buildKey(bookId));
    }
    
    public void putBook(BookInfo book) {
        // A null book or a null or empty id is ignored; a second put with the same key replaces
        // the earlier entry.
        if (book == null || book.bookId == null || book.bookId.length() <= 0) {
            return;
        }
        
        getBookMap().put(buildKey(book.bookId), book);
    }
}
