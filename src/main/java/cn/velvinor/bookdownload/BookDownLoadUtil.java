package cn.velvinor.bookdownload;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.user.UserManager;

/** Per-book state of the book downloads: running, unzipping/saving, their download ids and finished paths. */
public class BookDownLoadUtil {
    private static final Set<String> downloading = new HashSet<String>();
    private static final Set<String> saving = new HashSet<String>();
    private static final Map<String, String> bookPaths = new HashMap<String, String>();

    public static synchronized boolean isDownloading(String bookId) {
        return downloading.contains(bookId);
    }

    public static synchronized void setDownloadState(String bookId, boolean running) {
        if (running) downloading.add(bookId); else downloading.remove(bookId);
    }

    /** 1 while the book downloads, 0 otherwise. */
    public static synchronized int getDownloadState(String bookId) {
        return downloading.contains(bookId) ? 1 : 0;
    }

    public static synchronized boolean isUnzipping(String bookId) {
        return saving.contains(bookId);
    }

    public static synchronized void setSaveState(String bookId, boolean saving) {
        if (saving) BookDownLoadUtil.saving.add(bookId); else BookDownLoadUtil.saving.remove(bookId);
    }

    public static synchronized boolean isEmpty() {
        return downloading.isEmpty() && saving.isEmpty();
    }

    public static synchronized void clearAll() {
        downloading.clear();
        saving.clear();
    }

    public static synchronized void setBookPath(String bookId, String path) {
        bookPaths.put(bookId, path);
    }

    /** Path of the book's last finished download, or null. */
    public static synchronized String getBookPath(String bookId) {
        return bookPaths.get(bookId);
    }

    public static void saveDownloadId(String bookId, long downloadId) {
        ReadingJoyApp.sysService.putLong("book_download_id_" + bookId, downloadId);
    }

    /** -1L when no download id is stored for the book. */
    public static long getDownloadId(String bookId) {
        return ReadingJoyApp.sysService.getLong("book_download_id_" + bookId, -1L);
    }

    /** A book of another channel (the carrier's reading base) has a CM book record for the user. */
    public static boolean isChannelBook(String bookId) {
        return new BookDataHelper().getCmBook(ReadingJoyApp.appInstance, bookId, UserManager.getUSER()) != null;
    }
}
