/*
 * Opens books and chapters stored for the current user, and picks one of two storage back ends by
 * the static storeType: 1 selects BookDao and the group or alternate directories, and any other
 * value selects BookDataHelper and the plain book directory. Lookups by book id feed readBook and
 * startReader, which update the shelf and last-read records and then launch ReaderActivity.
 * openChapter also routes epub urls to WebReaderActivity and .pdf urls to MuPDFActivity. Whether a
 * chapter is present is judged by a '<chapterId>.iyd2' file under the book directory. Because
 * storeType is static, constructing an instance with a type changes the store for every instance
 * and for the static helpers.
 */
package cn.velvinor.service.reading;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.app.AppConfig;
import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.ShelfManager;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.mupdf.downloadPdfLib;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.service.api.BookInfo;
import cn.velvinor.service.api.ChapterInfo;
import cn.velvinor.service.api.ChapterItem;
import cn.velvinor.tabview.download.DownloadHelper;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserManager;
import cn.velvinor.webreader.catalog.CatalogParser;
import cn.velvinor.webreader.reader.ReaderView;
import cn.velvinor.webreader.ui.WebReaderActivity;
import cn.velvinor.webview.CustomClientToWeb;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.readingjoy.downloadmanager.core.DownloadManager;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookReadManager {
    /**
     * Used for lookups and for starting activities. The no-argument constructor leaves it null, so
     * methods that read it need the two-argument constructor. When it is a ReaderActivity or
     * WebReaderActivity, several methods finish it after opening a book.
     */
    Context mContext = null;
    /**
     * Shared by all instances and static methods, and each two-argument construction overwrites
     * it. 1 selects BookDao, and any other value selects BookDataHelper.
     */
    private static int storeType = 0;
    private DownloadHelper downloadUtil;
    /**
     * Package-visible so DownloadChangeListener can acknowledge finished downloads through its
     * owner. Each downloadBook call replaces it.
     */
    DownloadManager mDownloadManager;

    public BookReadManager() {

    }

    public BookReadManager(Context context, int type) {
        super();
        this.mContext = context;
        storeType = type;
    }

    /**
     * Marks the book as read (sortType 1) and stamps date with the current time. Does
     * nothing for a null or empty id, or when no record exists for that user.
     */
    private void updateBookRecord(Context context, String bookId, String user) {
        if (bookId != null && !bookId.equals("")) {
            // update the book's last read time
            BookEntry book;
            if (storeType == 1) {
                BookDao bookDao = new BookDao();
                book = bookDao.getBook(context, bookId, user);
                if (book != null) {
                    book.date = System.currentTimeMillis();
                    book.sortType = 1;
                    bookDao.updateBook(context, user, book);
                }
            } else {
                BookDataHelper helper = new BookDataHelper();
                book = helper.getBookByIdAndUser(context, bookId, user);
                if (book != null) {
                    book.date = System.currentTimeMillis();
                    book.sortType = 1;
                    helper.updateBook(context, user, book);
                }
            }
        }
    }

    /**
     * Reads the string stored under 'feetypebookid_<id>' and parses it as an int. A missing or
     * empty value returns 13, and so does a parse failure, since ret keeps its default: a stored
     * '7' gives 7, while 'abc' gives 13.
     */
    public static int getFeeTypeBookId(String id) {
        String feeType = ReadingJoyApp.sysService.getString("feetypebookid_" + id, null);
        int ret = 13;
        if (feeType != null && !feeType.equals("")) {
            try {
                ret = Integer.valueOf(feeType);
            }catch(NumberFormatException e){
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Returns the url of the current user's record for bookId. It returns null when there is no
     * record or when the lookup throws; the context is only passed on to the store.
     */
    public static String getLocalPath(WebReaderActivity context, String bookId){
        String url=null;
        String args[] = {bookId, UserManager.getUSER()};
        try {
            BookEntry book = null;
            if (storeType == 1) {
                BookDao bookDao = new BookDao();
                book = bookDao.getBookById(context, bookId, UserManager.getUSER());
            } else {
                BookDataHelper helper = new BookDataHelper();
                book = helper.getBookById(context, bookId, UserManager.getUSER());
            }
            if (book != null) {
                url=book.url;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Stamps the record's date with the current time in milliseconds, passed as a string. It then
     * refreshes the shelf entry with BookCacheManager.syncBook for store 1, or
     * ShelfManager.fetchAndAddLocal otherwise.
     */
    public static void recordRecentRead(Context context, String bookId) {
        if (storeType == 1) {
            new BookDao().updateDate(context, System.currentTimeMillis() + "", bookId, UserManager.getUSER());
            BookCacheManager.getInstance(context).syncBook(bookId);
        } else {
            new BookDataHelper().updateBookDate(context, System.currentTimeMillis() + "", bookId, UserManager.getUSER());
            ShelfManager.getInstance(context).fetchAndAddLocal(bookId);
        }
    }

    /**
     * A directory counts as usable only with two or more entries, so a directory holding a single
     * file returns false. Any other path counts when it exists, and null or empty returns false.
     */
    private boolean isFileUsable(String filePath) {
        if (filePath == null || filePath.equals("")) {
            return false;
        } else {
            File file = new File(filePath);

            if (file.isDirectory()) {
                String child[] = file.list();
                if (child != null && child.length > 1) {
                    return true;
                }
                return false;
            } else {
                return file.exists();
            }
        }
    }

    private static void debugLog(String content) {
        ReadingJoyApp.logService.log("[COMMON]", "[DEBUG]", "ManageBookAPI " + content, false);
    }

    /**
     * Builds the JSON that comment passes to CustomClientToWeb. It holds a comment-list url with
     * book_id and user_id appended, a title, and one button whose jsFunc is
     * add_comment_book_discussion. A null or empty id, or a JSONException, gives an empty string.
     */
    private String buildCommentJson(String bookId) {
        String result = "";
        if (bookId != null && !bookId.contentEquals("")) {
            try {
                JSONObject json = new JSONObject();
                json.put("screenId", "normal");
                json.put("screenType", "button");
                json.put("screenDel", "none");
                json.put("closeConf", "false");
                String url = "http://forum.example/v2/Comment/PartnerCommentList?apikey=YOUR_API_KEY";
                String tail = "book_id=" + bookId + "&user_id=" + UserManager.getUSER();
                // The base url already carries a query, so the tail is joined with '&'. For book
                // id 42 the url ends with '&book_id=42&user_id=' followed by the current user.
                if (url.contains("?")) {
                    url += "&";
                } else {
                    url += "?";
                }
                url += tail;
                json.put("url", url);
                json.put("closeStr", "");
                json.put("title", "评论");
                JSONArray buttons = new JSONArray();
                JSONObject buttonObj = new JSONObject();
                buttonObj.put("name", "写评论");
                buttonObj.put("type", "button");
                buttonObj.put("icon", "");
                buttonObj.put("jsFunc", "add_comment_book_discussion");
                buttons.put(0, buttonObj);
                json.put("buttons", buttons);
                result = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Unlike isFileUsable, any existing path counts here, including an empty directory.
     */
    private boolean fileExists(String filePath) {
        File file = null;
        if (filePath != null && filePath.length() > 0) {
            file = new File(filePath);
            return file.exists();
        }
        return false;
    }

    /**
     * Needs mContext set. Each call creates a fresh DownloadManager and DownloadHelper and stores
     * the manager in mDownloadManager, which the listener reads on success. The file is saved to
     * filePath + fileType, for example '/books/a' + '.epub'. For action 5 the listener imports
     * that same path once filePath + '.temp' exists.
     */
    public void downloadBook (String url, String fileType, int action, String filePath) {
        mDownloadManager = new DownloadManager(mContext.getContentResolver(), mContext.getPackageName());
        downloadUtil = new DownloadHelper(mDownloadManager);
        mDownloadManager.addListener(mContext, new DownloadChangeListener(this, action, filePath, fileType));
        downloadUtil.setUrl(url).setSavePath(filePath + fileType).start("downloadBook", false);
    }

    /**
     * Looks up the name and url of the current user's record. If there is no record or the lookup
     * throws, both stay null, and startReader still launches ReaderActivity, only without data or
     * extras.
     */
    public void readBook(String id, String chapId) {
        debugLog("readBook: start bookid = " + id + " chapterid = " + chapId);
        String path = null, name = null;
        try {
            BookEntry book = null;
            if (storeType == 1) {
                BookDao bookDao = new BookDao();
                book = bookDao.getBookById(mContext, id, UserManager.getUSER());
            } else {
                BookDataHelper helper = new BookDataHelper();
                book = helper.getBookById(mContext, id, UserManager.getUSER());
            }
            if (book != null) {
                name = book.name;
                path = book.url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        startReader(path, name, id, chapId);
        debugLog("readBook: end bookid = " + id + " chapterid = " + chapId);
    }

    /**
     * Reads only when chapterId is non-empty and its .iyd2 file under AppConfig.getBookDir(bookId)
     * is usable; that directory is used whatever storeType is. A ReaderActivity context is
     * finished before readBook, and a WebReaderActivity context after it. Returns true only when
     * the chapter was opened.
     */
    public boolean readChapterIfCached(String bookId, String chapterId) {
        debugLog("mebChapterRead: start");
        if (chapterId != null && chapterId.length() > 0) {
            String chapterConfigPath = "";
            chapterConfigPath = AppConfig.getBookDir(bookId) + chapterId + ".iyd2";

            if (isFileUsable(chapterConfigPath)) {
                if (mContext != null && mContext instanceof ReaderActivity) {
                    debugLog("mebChapterRead: ((ReaderActivity) mContext).finish()");
                    ((ReaderActivity) mContext).finish();
                }
                readBook(bookId, chapterId);
                if (mContext != null && mContext instanceof WebReaderActivity) {
                    ((WebReaderActivity) mContext).finish();
                }
                return true;
            }
        }
        debugLog("mebChapterRead: end");
        return false;
    }

    /**
     * Store 1 looks in the group directory and other stores look in the book directory, so chapter
     * 'c7' of book b is checked at getBookDir(b) + 'c7.iyd2'. Null or empty ids return false.
     */
    public boolean isChapterDownloaded(String bookId, String chapterId) {
        String filePath = null;
        if (bookId != null && !bookId.equals("") && chapterId != null && !chapterId.equals("")) {
            if (storeType == 1) {
                filePath = AppConfig.getGroupBookDirectory(bookId) + chapterId + ".iyd2";
            } else {
                filePath = AppConfig.getBookDir(bookId) + chapterId + ".iyd2";
            }
            return isFileUsable(filePath);
        }
        return false;
    }

    /**
     * Picks the chapter to open and the viewer for it. With open true, the chapter after chapterId
     * is chosen: for chapters [a, b, c] and chapterId b, c is opened when its file exists, and b
     * is kept when it does not. A last chapter, an open of false, or an id missing from the list
     * all keep chapterId. Returns true once a viewer or the pdf library download has started, and
     * false when the book has no record, is not downloaded, or an exception is caught.
     */
    public boolean openChapter(String bookId, String chapterId, boolean open) {
        boolean useReader = false;
        try {
            String targetChapterId = chapterId;
            // The list is fetched before the id check, so the catalog is parsed even for an empty
            // chapterId.
            List<cn.velvinor.webreader.reader.WebChapterInfo> chapterList = getChapterList(bookId);
            if (chapterId != null && chapterId.length() > 0) {
                int size = 0;
                if (chapterList != null) {
                    size = chapterList.size();
                }
                for (int i = 0; i < size; i++) {
                    cn.velvinor.webreader.reader.WebChapterInfo chapterInfo = chapterList.get(i);
                    if (chapterId.equals(chapterInfo.chapterId)) {
                        if(open) {
                            if (i + 1 < size) {
                                chapterInfo = chapterList.get(i + 1);
                                if (fileExists(chapterInfo.filePath)) {
                                    useReader = false;
                                } else {
                                    useReader = true;
                                }
                                targetChapterId = chapterInfo.chapterId;
                            } else {
                                useReader = false;
                            }
                        } else {
                            if (fileExists(chapterInfo.filePath)) {
                                useReader = false;
                            } else {
                                useReader = true;
                            }
                        }
                        break;
                    }
                }
            } else {
                useReader = true;
            }
            // useReader true means the chosen chapter's file is missing, so the original chapterId
            // is kept instead of targetChapterId.
            if (!useReader) {
                chapterId = targetChapterId;
            }
            // isBookDownloaded has already required a non-empty url from the same record lookup,
            // so url is not null below.
            if (hasBookRecord(bookId) && isBookDownloaded(bookId)) {
                String url = getBookUrl(bookId);
                // Urls containing '/epub/' open in WebReaderActivity, which receives storeType as
                // work_dir. The shelf and last-read records are updated after the activity is
                // started.
                if (url.contains("/epub/")) {
                    Intent record = new Intent();
                    record.putExtra("bookid", bookId);
                    if (chapterId != null && !"".equals(chapterId)) {
                        record.putExtra("chapterid", chapterId);
                    }
                    record.putExtra("work_dir", storeType);
                    record.setClass(mContext, WebReaderActivity.class);
                    mContext.startActivity(record);

                    // UPDATE BOOK SHELF INFO
                    if (storeType == 1) {
                        BookCacheManager.getInstance(mContext).syncBook(bookId);
                    } else {
                        ShelfManager.getInstance(mContext).fetchAndAddLocal(bookId);
                    }

                    // UPDATE BOOK LAST READ TIME
                    updateBookRecord(mContext, bookId, UserManager.getUSER());

                    // Only a ReaderActivity context is finished in this branch; the last branch
                    // finishes a WebReaderActivity instead.
                    if (mContext != null && mContext instanceof ReaderActivity) {
                        ((ReaderActivity) mContext).finish();
                    }
                    return true;
                } else {
                    // Pdf detection uses a case-insensitive '.pdf' suffix. The viewer needs the
                    // native library file at a fixed path in the app's data directory. Without it,
                    // the library is downloaded, or a toast is shown if a download is already
                    // running, and true is still returned.
                    if (url.toLowerCase().endsWith(".pdf")) {
                        if (!new File("/data/data/com.iyd.reader.ReadingJoySWSW.junbo/files/libmupdf.so").exists()) {
                            downloadPdfLib downladLib = new downloadPdfLib(mContext);
                            if (downladLib.getPdfDownloadingFlag()) {
                                ToastUtil.createFromResource(R.string.str_pdf_downloading, Toast.LENGTH_SHORT).show();
                            } else {
                                downladLib.downLib();
                            }
                        } else {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(mContext, MuPDFActivity.class);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            mContext.startActivity(intent);
                        }
                        return true;
                    } else {
                        // Any other format goes through readBook with the possibly advanced
                        // chapterId.
                        readBook(bookId, chapterId);
                        if (mContext != null && mContext instanceof WebReaderActivity) {
                            ((WebReaderActivity) mContext).finish();
                        }
                        return true;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Does nothing without a non-empty id and a context. Otherwise it starts CustomClientToWeb
     * with the buildCommentJson result under the 'jsonInfo' extra.
     */
    public void comment(String id) {
        if (id != null && !id.contentEquals("") && mContext != null) {
            Intent comment = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("jsonInfo", buildCommentJson(id));
            comment.putExtras(bundle);
            comment.setClass(mContext, CustomClientToWeb.class);
            mContext.startActivity(comment);
        }
    }

    /**
     * Updates the read record and the shelf for id before building the intent, whether or not a
     * path is given.
     */
    public void startReader(String path, String name, String id, String chapterId) {
        debugLog("readBook: start bookid = " + id + " chapterid = " + chapterId + " path =" + path + " name = " + name);
        updateBookRecord(mContext, id, UserManager.getUSER());

        if (storeType == 1) {
            BookCacheManager.getInstance(mContext).syncBook(id);
        } else {
            ShelfManager.getInstance(mContext).fetchAndAddLocal(id);
        }

        Intent intent = new Intent();
        intent.setClass(mContext, ReaderActivity.class);
        // With a null path the intent carries only the ReaderActivity class, with no action, data
        // or extras, and recordRecentRead is skipped. Otherwise the path becomes the intent data.
        // The extras carry the name, the 'interior' origin, the id and storeType as work_dir, plus
        // chapterid only when it is non-empty.
        if (path != null) {
            // UPDATE RECENT READ LOG
            recordRecentRead(mContext, id);

            intent.setAction(Intent.ACTION_VIEW);
            Bundle bundle = new Bundle();
            bundle.putString("bookname", name);
            bundle.putString("origin", "interior");
            if (chapterId != null && !chapterId.equals("")) {
                bundle.putString("chapterid", chapterId);
            }
            bundle.putString("bookId", id);
            bundle.putInt("work_dir", storeType);
            intent.putExtras(bundle);
            intent.setData(Uri.parse(path));
        }
        mContext.startActivity(intent);
        debugLog("readBook: end bookid = " + id + " chapterid = " + chapterId + " path =" + path + " name = " + name);
    }

    /**
     * Returns the url field of the current user's record, or null when there is none or the lookup
     * throws. isBookDownloaded treats this value as a file path.
     */
    public String getBookUrl(String bookId) {
        try {
            BookEntry book = null;
            String url = null;
            if (storeType == 1) {
                BookDao bookDao = new BookDao();
                book = bookDao.getBookById(mContext, bookId, UserManager.getUSER());
            } else {
                BookDataHelper helper = new BookDataHelper();
                book = helper.getBookById(mContext, bookId, UserManager.getUSER());
            }
            if (book != null) {
                url = book.url;
            }
            return url;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Applies the isFileUsable rule to the book's stored url: a directory needs at least two
     * entries, and anything else must exist.
     */
    public boolean isBookDownloaded(String bookId) {
        if (bookId == null || bookId.contentEquals("")) {
            return false;
        }

        String filePath = getBookUrl(bookId);

        if (filePath == null || filePath.equals("")) {
            return false;
        } else {
            File file = new File(filePath);

            if (file.isDirectory()) {
                String child[] = file.list();
                if (child != null && child.length > 1) {
                    return true;
                }
                return false;
            } else {
                return file.exists();
            }
        }
    }

    /**
     * True only when a record exists for the current user. An exception during the lookup gives
     * false.
     */
    public boolean hasBookRecord(String bookId) {
        try {
            BookEntry record = null;
            if (storeType == 1) {
                BookDao bookDao = new BookDao();
                record = bookDao.getBookById(mContext, bookId, UserManager.getUSER());
            } else {
                BookDataHelper helper = new BookDataHelper();
                record = helper.getBookById(mContext, bookId, UserManager.getUSER());
            }
            if (record != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies id, name, author, status and type from the record, and adds the fee type from
     * getFeeTypeBookId, which defaults to 13. Returns null when there is no record or an exception
     * is caught.
     */
    public BookInfo getBookInfo(String bookId) {
        BookInfo bookInfo = null;
        try {
            BookEntry book = null;
            if (storeType == 1) {
                BookDao bookDao = new BookDao();
                book = bookDao.getBookById(mContext, bookId, UserManager.getUSER());
            } else {
                BookDataHelper helper = new BookDataHelper();
                book = helper.getBookById(mContext, bookId, UserManager.getUSER());
            }
            if (book != null) {
                bookInfo = new BookInfo();
                bookInfo.bookId = book.bookId;
                bookInfo.name = book.name;
                bookInfo.author = book.author;
                bookInfo.bookStatus = book.bookStatus;
                bookInfo.bookType = book.bookType;
                int feeTypeId = getFeeTypeBookId(bookId);
                bookInfo.feeType = feeTypeId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookInfo;
    }

    /**
     * Parses the catalog at the chapter list path under the alternate directory for store 1, or
     * under the book directory otherwise. getLastChapterId guards against a null or empty result.
     */
    public List<cn.velvinor.webreader.reader.WebChapterInfo> getChapterList(String bookId) {
        CatalogParser parser = new CatalogParser();
        if (storeType == 1) {
            parser.load(ReaderView.getChapterListPath(bookId, AppConfig.getAltBookDir()));
        } else {
            parser.load(ReaderView.getChapterListPath(bookId, AppConfig.getBookDir()));
        }
        return parser.getChapterList();
    }

    /**
     * Uses the same test that openChapter uses to choose WebReaderActivity.
     */
    public boolean isEpubBook(String bookId) {
        if (hasBookRecord(bookId) && isBookDownloaded(bookId)) {
            String url = getBookUrl(bookId);
            return url.contains("/epub/");
        }
        return false;
    }

    /**
     * Returns the id of the last catalog entry, so [a, b, c] gives c. A missing or empty list
     * gives null.
     */
    public String getLastChapterId(String bookId) {
        List<cn.velvinor.webreader.reader.WebChapterInfo> chapterList = getChapterList(bookId);
        if (chapterList == null || chapterList.size() == 0) {
            return null;
        } else {
            return chapterList.get(chapterList.size() - 1).chapterId;
        }
    }

    /**
     * Walks the stored chapter list from its end and returns the first id whose .iyd2 file exists.
     * For [c1, c2, c3] with only c1 and c2 on disk, it returns c2. When nothing is found it
     * returns an empty string, not null. Uses the application instance rather than mContext.
     */
    public String getLatestDownloadedChapterId(String bookId) {
        List<ChapterInfo> chapterLst = null;
        String chapterDir = null;
        if (storeType == 1) {
            BookDao dao = new BookDao();
            chapterLst = dao.getChapters(ReadingJoyApp.appInstance, bookId, UserManager.getUSER());
            chapterDir = AppConfig.getGroupBookDirectory(bookId);
        } else {
            BookDataHelper helper = new BookDataHelper();
            chapterLst = helper.listChapters(ReadingJoyApp.appInstance, bookId, UserManager.getUSER());
            chapterDir = AppConfig.getBookDir(bookId);
        }
       if (chapterLst != null && chapterLst.size() > 0) {
            for (int i = chapterLst.size() - 1; i >= 0; i --) {
                ChapterInfo info = chapterLst.get(i);
                File file = new File(chapterDir + info.chapterId + ".iyd2");
                if (file.exists()) {
                    return info.chapterId;
                }
            }
        }
        return "";
    }

    /**
     * Does the same backward scan as getLatestDownloadedChapterId, but returns the item itself, or
     * null. It always uses BookDataHelper.listCmChapters and the plain book directory, whatever
     * storeType is.
     */
    public ChapterItem getLatestDownloadedChapter(String bookId) {
        List<ChapterItem> chapterSet = null;
        String chapterDir = null;
        BookDataHelper helper = new BookDataHelper();
        chapterSet = helper.listCmChapters(ReadingJoyApp.appInstance, bookId, UserManager.getUSER());
        chapterDir = AppConfig.getBookDir(bookId);
        if (chapterSet != null && chapterSet.size() > 0) {
            for (int i = chapterSet.size() - 1; i >= 0; i --) {
                ChapterItem info = chapterSet.get(i);
                File file = new File(chapterDir + info.chapterId + ".iyd2");
                if (file.exists()) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Treats id as a url and returns true when a record with that url is found for the current
     * user. find chooses which lookup each store uses, and no record is changed.
     */
    public boolean updateBookShelf(String id, boolean find) {
        try {
            BookEntry book = null;
            if (storeType == 1) {
                BookDao bookDao = new BookDao();
                if (find) {
                    book = bookDao.getBookByUrl(ReadingJoyApp.appInstance, id, UserManager.getUSER());
                } else {
                    book = bookDao.findBookByUrl(ReadingJoyApp.appInstance, id, UserManager.getUSER());
                }
            } else {
                BookDataHelper helper = new BookDataHelper();
                if (find) {
                    book = helper.getBookByUrl(ReadingJoyApp.appInstance, id, UserManager.getUSER());
                } else {
                    book = helper.getBookByUrlAndUser(ReadingJoyApp.appInstance, id, UserManager.getUSER());
                }
            }
            if (book != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * For status 'chapterList' with a non-empty chapter_id, the book is read at chapter_id only if
     * that id is in the list and its .iyd2 file under the book directory is usable; a
     * WebReaderActivity context is then finished. For 'bookInfo' or 'bookList', the book is read
     * from the start with an empty chapter when the list is non-empty. Any other status, or a null
     * list, returns false.
     */
    public boolean openBookFromList(String bookId, String chapter_status, String chapter_id) {
        debugLog("isMebChapterRead: start");
        List<ChapterItem> cls = null;
        BookDataHelper bookHelper = new BookDataHelper();
        cls = bookHelper.listCmChapters(ReadingJoyApp.appInstance, bookId, UserManager.getUSER());
        if (chapter_id != null && chapter_id.length() > 0 && cls != null && "chapterList".equals(chapter_status)) {
            String chapterConfigPath = "";
            debugLog("isMebChapterRead: if");
            for (int i = 0; i < cls.size(); i++) {
                chapterConfigPath = AppConfig.getBookDir(bookId) + chapter_id + ".iyd2";
                if (isFileUsable(chapterConfigPath)) {
                    cls.get(i).downloadFlag = 1;
                } else {
                    cls.get(i).downloadFlag = 0;
                }
                if (cls.get(i).downloadFlag == 1) {
                    if (cls.get(i).chapterId.equals(chapter_id)) {
                        readBook(bookId, chapter_id);
                        if (mContext != null && mContext instanceof WebReaderActivity) {
                            ((WebReaderActivity) mContext).finish();
                        }
                        return true;
                    }
                }
            }
        } else if ("bookInfo".equals(chapter_status) || "bookList".equals(chapter_status)) {
            debugLog("isMebChapterRead: else");
            if (cls != null && cls.size() > 0) {
                debugLog("isMebChapterRead: cls != null");
                readBook(bookId, "");
                return true;
            } else {
                return false;
            }
        }
        debugLog("isMebChapterRead: start");
        return false;
    }

}
