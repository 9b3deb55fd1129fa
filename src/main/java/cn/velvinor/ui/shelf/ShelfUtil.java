/*
 * Static helpers for the bookshelf: pick placeholder icons by file extension, build shelf, home
 * and recent lists, open a book with a membership check, and keep download ids and a renew flag in
 * SharedPreferences. getMemberState, which reloads the subscription on each call, decides how
 * lists from two sources are merged when a bookId appears in both: members keep the BookDao or
 * cloud copy, non-members keep the BookDataHelper or ShelfManager copy. getHomeShelfBooks builds
 * on getShelfBooks and findBookById. Ids written by saveDownloadId are read through getDownloadId
 * by isDownloading and wiped together by clearDownloadIds. openBookOrPromptMember sets the renew
 * flag after prompting, so the expiry popup is not shown again while that flag stays true.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.BookIdUtil;
import cn.velvinor.bookcity.ShelfManager;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.paymgr.support.PayLog;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.provider.book.BookIdStore;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.BookInfo;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.BookClickListener;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.TwoButtonPopup;
import cn.velvinor.ui.TwoButtonPopupParams;
import cn.velvinor.ui.member.BookClickHandler;
import cn.velvinor.user.UserManager;
import cn.velvinor.webreader.reader.ReaderView;
import cn.velvinor.webview.CustomClientToWeb;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.api.DownloadQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 书架工具类
 */
public class ShelfUtil {

    /**
     * 最近阅读排序
     */
    public static void sortByRecentTime(List<BookEntry> books) {
        // Sorts in place, newest date first, so the caller's list must be mutable; an empty list
        // is left unchanged.
        Collections.sort(books, new ShelfSortComparator());
    }

    /**
     * 根据文件类型返回图标
     */
    public static Drawable getFileTypeIcon(Context context, BookEntry book) {
        Drawable recommendedappIcon = null;
        // Imported books are matched by the path resolveBookPath builds from bookId and the file
        // name in the url, not by the url itself; an empty bookId gives "", which matches no
        // extension and falls through to the last branches.
        String file = book.url;
        if ("import".equalsIgnoreCase(book.bookStatus)) {
            file = resolveBookPath(book.bookId, AppConfig.getFileName(book.url));
        }
        try {
            // The first matching branch wins. The html test has no leading dot, so a name such as
            // "page.xhtml" also gets the html icon.
            if (file.toLowerCase(Locale.getDefault()).endsWith(".png") || file.toLowerCase(Locale.getDefault()).endsWith(".jpg")
                    || file.toLowerCase(Locale.getDefault()).endsWith(".gif")) {
                recommendedappIcon = context.getResources().getDrawable(R.drawable.default_pic);
            } else if (file.toLowerCase(Locale.getDefault()).endsWith(".mp3")) {
                recommendedappIcon = context.getResources().getDrawable(R.drawable.default_music);
            } else if (file.toLowerCase(Locale.getDefault()).endsWith(".mp4")
                    || file.toLowerCase().endsWith(".rm")) {
                recommendedappIcon = context.getResources().getDrawable(R.drawable.default_video);
            } else if (file.toLowerCase(Locale.getDefault()).endsWith("html")
                    || file.toLowerCase().endsWith(".htm")) {
                recommendedappIcon = context.getResources().getDrawable(R.drawable.default_html);
            } else if (file.toLowerCase(Locale.getDefault()).endsWith(".apk")) {
                recommendedappIcon = context.getResources().getDrawable(R.drawable.default_apk);
            } else if (file.toLowerCase(Locale.getDefault()).endsWith(".txt")) {
                recommendedappIcon = context.getResources().getDrawable(R.drawable.default_txt);
            } else if (file.toLowerCase(Locale.getDefault()).endsWith(".epub")) {
                recommendedappIcon = context.getResources().getDrawable(R.drawable.default_epub);
            } else if (file.toLowerCase(Locale.getDefault()).endsWith(".pdf")) {
                recommendedappIcon = context.getResources().getDrawable(R.drawable.default_pdf);
            } else if (file.toLowerCase(Locale.getDefault()).endsWith(".umd")) {
                recommendedappIcon = context.getResources().getDrawable(R.drawable.default_umd);
            } else if (!file.toLowerCase(Locale.getDefault()).endsWith(".iyde")) {
                if ((context.getResources().getString(R.string.str_common_local).equals(book.bookStatus) || "import".equals(
                        book.bookStatus)) && !file.contains("/epub/")) {
                    recommendedappIcon = context.getResources().getDrawable(R.drawable.default_other);
                } else {
                    recommendedappIcon = context.getResources().getDrawable(R.drawable.default_image_small);
                }
            } else {
                recommendedappIcon = context.getResources().getDrawable(R.drawable.default_image_small);
            }
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError only a collection is requested and the icon is still unset, so
            // the method returns null.
            System.gc();
        } catch (Exception e) {
            // Any other exception, such as a null url reaching toLowerCase, falls back to
            // default_image_small.
            recommendedappIcon = context.getResources().getDrawable(R.drawable.default_image_small);
        }
        return recommendedappIcon;
    }

    /**
     * Nothing happens when context or entry is null. Members go to mMemberHanler when BookDao has
     * the book, otherwise to mListener. Non-members with a listener are checked against both
     * stores: a BookDao hit with the renew flag unset shows the expiry popup once; otherwise the
     * BookDataHelper copy is opened in preference to the BookDao copy.
     */
    public static void openBookOrPromptMember(Context context, View view, BookEntry mEntry, BookClickHandler mMemberHanler, BookClickListener mListener) {
        if (context == null || mEntry == null) return;

        if (getMemberState() == 1) {
            // getMemberState is already 1 on this branch, so the choice here reduces to whether
            // BookDao holds this id for the current user.
            if (isMemberBook(context, mEntry.bookId)) {
                if (mMemberHanler != null) {
                    mMemberHanler.onBookClick(mEntry);
                }
            } else {
                if (mListener != null) {
                    mListener.onBookClick(mEntry);
                }
            }
        } else {
            if (mListener != null) {
                BookDao mBookDao = new BookDao();
                BookDataHelper mBookDataHelper = new BookDataHelper();
                BookEntry mBookEntry = mBookDao
                        .getBook(context, mEntry.bookId, UserManager.getUSER());
                BookEntry mLocalEntry = mBookDataHelper.getBookByIdAndUser(context, mEntry.bookId, UserManager.getUSER());
                // The popup is offered only while isMemberRenewPending is false; its two buttons
                // are wired through MemberExpireListener with the local entry, the listener and
                // the BookDao entry.
                if (mBookEntry != null && !isMemberRenewPending(context)) {

                    TwoButtonPopupParams params = new TwoButtonPopupParams(context.getResources()
                            .getString(R.string.pop_member_expire), context.getResources()
                            .getString(R.string.pop_member_expire_prompt), context.getResources()
                            .getString(R.string.pop_member_expire_continue_member), context.getResources()
                            .getString(R.string.pop_member_expire_buy_chapter), new MemberExpireListener(mLocalEntry, mListener, mBookEntry));
                    TwoButtonPopup twoButtonPopup = new TwoButtonPopup(context, params);
                    if (view != null) {
                        twoButtonPopup.show(view, 0);
                    }
                    // The flag is set even when view is null and no popup was shown, so later
                    // clicks skip straight to opening the book.
                    setMemberRenew(context, true);
                } else {
                    if (mLocalEntry != null) {
                        mListener.onBookClick(mLocalEntry);
                    } else {
                        if (mBookEntry != null) {
                            // The BookDao copy is opened with its url replaced by the literal
                            // string "null"; when neither store has the book, the listener is
                            // called with null.
                            mBookEntry.url = "null";
                        }
                        mListener.onBookClick(mBookEntry);

                    }
                }
            }
        }
    }

    /**
     * 解析书的路径
     */
    public static String resolveBookPath(String bookid, String filename) {
        // Returns "" when either argument is null or empty. Example: bookId "7" with "a.EPUB"
        // gives the storage path for "7" + ".download/a.EPUB". Non-epub names go under
        // AppConfig.getBookDir instead.
        StringBuilder filePath = new StringBuilder("");
        if (bookid != null && !"".equals(bookid)) {
            if (filename != null && !"".equals(filename)) {
                // The extension test is case-insensitive. bookid is already known to be non-empty
                // here, so getDownloadDirectory does not return null on this branch.
                if (filename.toLowerCase().endsWith(".epub")) {
                    filePath.append(getDownloadDirectory(bookid)).append(filename);
                } else {
                    filePath.append(AppConfig.getBookDir(bookid)).append(filename);
                }
            }
        }
        return filePath.toString();
    }

    public static String appendUserParams(Context context, String url) {
        // The user query string is built before the url check, so it is built even when the url is
        // rejected.
        String params = ApiHelper.buildQueryString(context, "");
        // A null or empty url shows a network-error toast for 1000 ms and yields "".
        if (url == null || "".equals(url)) {
            ToastUtil.createFromResource(
                    R.string.str_neterror_nourl,
                    1000).show();
            return "";
        }

        String link = url.contains("?") ? "&" + params : "?" + params;
        return new StringBuilder(url).append(link).toString();
    }

    public static boolean isDownloading(Context context, String bookId) {
        boolean isDownloading = false;
        // A new DownloadManager is created on each call from the content resolver and package
        // name.
        DownloadManager dm = new DownloadManager(
                context.getContentResolver(), context.getPackageName());
        long downloadid = getDownloadId(context, bookId);
        // getDownloadId returns -1 when no id was saved for this book, in which case no query runs
        // and the result is false.
        if (downloadid >= 0) {
            Cursor cursor = null;
            try {
                DownloadQuery query = new DownloadQuery().setFilterById(downloadid);
                cursor = dm.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor
                            .getColumnIndexOrThrow("status"));
                    // Only status values 1 and 2 count as downloading; any other value, or a
                    // missing row, leaves the result false.
                    if (status == 1
                            || status == 2) {
                        isDownloading = true;
                    }
                }

            } catch (Exception e) {
                // Query errors are only printed and the result stays false; the cursor is closed
                // in finally on every path.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return isDownloading;
    }

    public static boolean isMemberBook(Context mContext, String id) {

        BookDao mBookDao = new BookDao();
        BookEntry mBookEntry = mBookDao.getBookById(mContext, id, UserManager.getUSER());
        // True only when BookDao holds this id for the current user and that user's loaded
        // subscription reports membership.
        if (mBookEntry != null && SubscriptionManager.loadSubscription(UserManager.getUSER()).isMember) {

            return true;
        } else {
            return false;
        }

    }

    /**
     * Members look in BookDao first and fall back to BookDataHelper; non-members use the reverse
     * order. The result is null when neither store has the id.
     */
    private static BookEntry findBookById(Context mContext, String bookID) {
        BookEntry entry;
        BookDao dao = new BookDao();
        BookDataHelper localHelper = new BookDataHelper();
        if (getMemberState() == 1) {
            entry = dao.getBookById(mContext, bookID, UserManager.getUSER());
            if (entry == null) {
                entry = localHelper.getBookById(mContext, bookID,
                        UserManager.getUSER());
            }
        } else {
            entry = localHelper.getBookById(mContext, bookID, UserManager.getUSER());
            if (entry == null) {
                entry = dao.getBookById(mContext, bookID, UserManager.getUSER());
            }
        }
        return entry;
    }

    /**
     * 根据文件类型返回图标
     */
    public static Drawable getListFileTypeIcon(Context context, BookEntry book) {
        // Same decision order and fallbacks as getFileTypeIcon, but it returns the list-sized
        // drawables; the default_image_small fallback and the null result after OutOfMemoryError
        // are the same.
        Drawable recommendedappIcon = null;
        String file = book.url;
        if ("import".equalsIgnoreCase(book.bookStatus)) {
            file = resolveBookPath(book.bookId, AppConfig.getFileName(book.url));
        }
        try {
            if (file.toLowerCase(Locale.getDefault()).endsWith(".png") || file.toLowerCase(Locale.getDefault()).endsWith(".jpg")
                    || file.toLowerCase(Locale.getDefault()).endsWith(".gif")) {
                recommendedappIcon = context.getResources().getDrawable(R.drawable.default_list_pic);
            } else if (file.toLowerCase(Locale.getDefault()).endsWith(".mp3")) {
                recommendedappIcon = context.getResources().getDrawable(R.drawable.default_list_music);
            } else if (file.toLowerCase(Locale.getDefault()).endsWith(".mp4")
                    || file.toLowerCase().endsWith(".rm")) {
                recommendedappIcon = context.getResources().getDrawable(R.drawable.default_list_video);
            } else if (file.toLowerCase(Locale.getDefault()).endsWith("html")
                    || file.toLowerCase().endsWith(".htm")) {
                recommendedappIcon = context.getResources().getDrawable(R.drawable.default_list_html);
            } else if (file.toLowerCase(Locale.getDefault()).endsWith(".apk")) {
                recommendedappIcon = context.getResources().getDrawable(R.drawable.default_list_apk);
            } else if (file.toLowerCase(Locale.getDefault()).endsWith(".txt")) {
                recommendedappIcon = context.getResources().getDrawable(R.drawable.default_list_txt);
            } else if (file.toLowerCase(Locale.getDefault()).endsWith(".epub")) {
                recommendedappIcon = context.getResources().getDrawable(R.drawable.default_list_epub);
            } else if (file.toLowerCase(Locale.getDefault()).endsWith(".pdf")) {
                recommendedappIcon = context.getResources().getDrawable(R.drawable.default_list_pdf);
            } else if (file.toLowerCase(Locale.getDefault()).endsWith(".umd")) {
                recommendedappIcon = context.getResources().getDrawable(R.drawable.default_list_umd);
            } else if (!file.toLowerCase(Locale.getDefault()).endsWith(".iyde")) {
                if ((context.getResources().getString(R.string.str_common_local).equals(book.bookStatus) || "import".equals(
                        book.bookStatus)) && !file.contains("/epub/")) {
                    recommendedappIcon = context.getResources().getDrawable(R.drawable.default_list_other);
                } else {
                    recommendedappIcon = context.getResources().getDrawable(R.drawable.default_image_small);
                }
            } else {
                recommendedappIcon = context.getResources().getDrawable(R.drawable.default_image_small);
            }
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
            recommendedappIcon = context.getResources().getDrawable(R.drawable.default_image_small);
        }
        return recommendedappIcon;
    }

    // 创建列表选择样式
    public static Drawable createCheckableDrawable(Drawable unchecked, Drawable checked) {
        StateListDrawable background = new StateListDrawable();
        // Both states require state_enabled, so a disabled view matches neither entry and shows no
        // background; the minus sign selects the not-checked state.
        background.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_enabled}, unchecked);
        background.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled}, checked);
        return background;
    }

    // 创建按钮按下样式
    public static StateListDrawable createPressedDrawable(Context context, Drawable foreground_normal,
                                                          Drawable forground_pressed) {
        StateListDrawable d = new StateListDrawable();
        // The pressed entry must be added before the empty state set, because StateListDrawable
        // uses the first match and an empty set matches every state.
        d.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, forground_pressed);
        d.addState(new int[]{}, foreground_normal);
        return d;
    }

    public static void notifyShelfChanged(Context context, boolean refresh) {
        Intent mIntent = new Intent();
        // Broadcast receivers get the refresh flag in the "isDataChanged" extra; the direct
        // fragment refresh below always passes true, whatever refresh is.
        mIntent.setAction("com.readingjoy.refresh_shelf");
        mIntent.putExtra("isDataChanged", refresh);
        context.sendBroadcast(mIntent);
        if (context instanceof IydBaseActivity) {
            // The fragment registered under "shelfjumpfragment" must be a ShelfJumpFragment, or
            // this cast throws ClassCastException.
            ShelfJumpFragment fragment = (ShelfJumpFragment) ((IydBaseActivity) context)
                    .getFragment("shelfjumpfragment");
            if (fragment != null) {
                fragment.refreshShelf(true);
            }
        }
    }

    /**
     * 清除全部downloadid
     */
    public static void clearDownloadIds(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("bookListDownloadId", 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Every saved download id is removed, so getDownloadId returns -1 for every book
        // afterwards; commit writes synchronously.
        editor.clear();
        editor.commit();
    }

    public static void openMemberRechargePage(Context mContext) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        // The web page is configured through a "jsonInfo" extra built with ref "order_recharge";
        // if building fails, the extra is an empty string.
        b.putString("jsonInfo", buildRechargeJson("order_recharge"));
        intent.putExtras(b);
        intent.setClass(mContext, CustomClientToWeb.class);
        mContext.startActivity(intent);
    }

    /**
     * 本地+购买的书
     */
    public static List<BookEntry> getMergedBookList(Context mContext) {
        // Example with local {A,B} and purchased {B,C}: members get [A, B from BookDao, C],
        // non-members get [C, A, B from BookDataHelper]. Ids repeated within a single source are
        // not collapsed.
        List<BookEntry> mBookList = new ArrayList<BookEntry>();
        BookDao dao = new BookDao();
        BookDataHelper localHelper = new BookDataHelper();
        List<BookEntry> localBooks = localHelper.listAllBooks(mContext,
                UserManager.getUSER());
        List<BookEntry> buyBooks = dao.getBooks(mContext, UserManager.getUSER());
        if (getMemberState() == 1) {
            for (BookEntry entry : localBooks) {
                mBookList.add(entry);
                for (BookEntry buyBook : buyBooks) {
                    if (buyBook.bookId.equals(entry.bookId)) {
                        // Undoes the add just made, so only entries from this side that have no
                        // match on the other side are kept before the other side is appended.
                        mBookList.remove(entry);
                        break;
                    }
                }
            }
            mBookList.addAll(buyBooks);
        } else {
            for (BookEntry entry : buyBooks) {
                mBookList.add(entry);
                for (BookEntry localBook : localBooks) {
                    if (entry.bookId.equals(localBook.bookId)) {
                        mBookList.remove(entry);
                        break;
                    }
                }
            }
            mBookList.addAll(localBooks);
        }
        return mBookList;
    }

    /**
     * 本地+购买的书
     */
    public static int getTotalBookCount(Context mContext) {
        // Runs the same precedence merge as getMergedBookList, but over id strings, and returns
        // only the size; the elapsed milliseconds are written through PayLog.error.
        long time = System.currentTimeMillis();

        List<String> mBookList = new ArrayList<String>();
        BookDao dao = new BookDao();
        BookDataHelper localHelper = new BookDataHelper();
        List<String> localBooks = localHelper.listBookIds(mContext, UserManager.getUSER());
        List<String> buyBooks = dao.getBookIds(mContext, UserManager.getUSER());
        if (getMemberState() == 1) {
            for (String entry : localBooks) {
                mBookList.add(entry);
                for (String buyBook : buyBooks) {
                    if (buyBook.equals(entry)) {
                        // remove(Object) drops the first equal string, which may be an earlier
                        // copy of the same id; the count comes out the same either way.
                        mBookList.remove(entry);
                        break;
                    }
                }
            }
            mBookList.addAll(buyBooks);
        } else {
            for (String entry : buyBooks) {
                mBookList.add(entry);
                for (String localBook : localBooks) {
                    if (entry.equals(localBook)) {
                        mBookList.remove(entry);
                        break;
                    }
                }
            }
            mBookList.addAll(localBooks);
        }
        PayLog.error("getTotalBookListsSize time", "getTotalBookListsSize time:" + (
                System.currentTimeMillis() - time));
        return mBookList.size();
    }

    public static int getLocalBookCount(Context context) {
        // The count comes from a BookDataHelper query for the current user.
        return new BookDataHelper().countLocalOrImportedBooks(context, UserManager.getUSER());
    }

    public static int getRemoteBookCount(Context context) {
        return new BookDataHelper().countNetDiskBooks(context, UserManager.getUSER());
    }

    /**
     * 最近阅读+最近购买 去重
     */
    public static List<BookEntry> getShelfBooks(Context mContext) {
        // ShelfManager's sorted books and the BookCacheManager cache are merged with the member
        // precedence rule, sorted newest first, filtered, and capped at 50.
        List<BookEntry> mBookList = new ArrayList<BookEntry>();
        List<BookEntry> mResultList = new ArrayList<BookEntry>();
        List<BookEntry> mShelfList = ShelfManager.getInstance(mContext).getSortedBooks();
        List<BookEntry> mCloudList = BookCacheManager.getInstance(mContext).getAllBooks();
        if (getMemberState() == 1) {
            for (BookEntry book : mShelfList) {
                mResultList.add(book);
                for (BookEntry cloudbook : mCloudList) {
                    if (cloudbook.bookId.equals(book.bookId)) {
                        mResultList.remove(book);
                        break;
                    }
                }
            }
            mResultList.addAll(mCloudList);
        } else {
            for (BookEntry cloudbook : mCloudList) {
                mResultList.add(cloudbook);
                for (BookEntry book : mShelfList) {
                    if (cloudbook.bookId.equals(book.bookId)) {
                        mResultList.remove(cloudbook);
                        break;
                    }
                }
            }
            mResultList.addAll(mShelfList);
        }
        // 合并反向排序
        Collections.sort(mResultList, new ShelfRecentComparator());

        // 去除网盘，导入书
        for (int i = 0; i < mResultList.size(); i++) {
            BookEntry data = mResultList.get(i);
            // Books whose status is netDisk, import or the local-device label are dropped only
            // when sortType is 0; with any other sortType they stay.
            if (data.bookStatus.equalsIgnoreCase("netDisk") || data.bookStatus.equalsIgnoreCase("import")
                    || data.bookStatus.equalsIgnoreCase("本机")) {
                if (data.sortType == 0) {
                    mResultList.remove(i);
                    // Stepping back keeps the index on the element that slid into the removed
                    // slot, so consecutive matches are all removed.
                    i--;
                }
            }
        }
        mBookList.addAll(mResultList);

        // Over 50 entries, the result is a subList view backed by mBookList, so structural changes
        // made by a caller go through to that backing list.
        if (mBookList.size() > 50)
            return mBookList.subList(0, 50);
        else
            return mBookList;
    }

    /***
     * 首页书架顺序
     */
    public static List<BookEntry> getHomeShelfBooks(Context mContext) {

        List<BookEntry> mRecently = new ArrayList<BookEntry>();// 最近打开的书
        List<BookEntry> mBuy = new ArrayList<BookEntry>();// 书架前两本
        List<BookEntry> mTemp = new ArrayList<BookEntry>();// 最近打开的书去重后
        List<BookEntry> mResult = new ArrayList<BookEntry>();// 最终结果
        // Each stored id is resolved with findBookById, and ids found in neither store are
        // skipped.
        List<String> ids = BookIdStore.getInstance().getBookIds();
        for (String id : ids) {
            BookEntry entry = findBookById(mContext, id);
            if (entry != null) {
                mRecently.add(entry);
            }
        }

        // Sorted newest first and cut to 50 as a subList view.
        sortByRecentTime(mRecently);
        if (mRecently.size() > 50)
            mRecently = mRecently.subList(0, 50);

        // 获取书架书籍
        List<BookEntry> mShelf = getShelfBooks(mContext);
        // 取书架前两本
        if (mShelf.size() > 2) {
            // The first two shelf books become the head of the result and are removed from mShelf
            // so they appear only once; mShelf may be a view from getShelfBooks, whose backing
            // list changes with it.
            mBuy.addAll(mShelf.subList(0, 2));
            mShelf.remove(0);
            mShelf.remove(0);
        } else {
            mBuy.addAll(mShelf);
            mShelf.clear();
        }

        // 去掉重复
        for (BookEntry recently : mRecently) {
            mTemp.add(recently);
            for (BookEntry buy : mBuy) {
                if (recently.bookId.equals(buy.bookId)) {
                    mTemp.remove(recently);
                    break;
                }
            }
            for (BookEntry recent : mShelf) {
                if (recently.bookId.equals(recent.bookId)) {
                    mShelf.remove(recent);
                    break;
                }
            }
        }

        // 剩余书架书籍补足到50本
        int remaining = Math.max(0, 50 - mTemp.size() - mBuy.size());
        if (mShelf.size() > remaining)
            mShelf = mShelf.subList(0, remaining);
        // Final order: the two head shelf books, then recent books, then the leftover shelf books.
        mResult.addAll(mBuy);
        mResult.addAll(mTemp);
        mResult.addAll(mShelf);
        // 清空首字母
        for (BookEntry entry : mResult) {
            // The entries themselves are changed, not copies, so the emptied sortLetter is visible
            // wherever these objects are also referenced.
            entry.sortLetter = "";
        }

        return mResult;

    }

    /**
     * 云书架
     */
    public static List<BookEntry> getCloudBooks(Context mContext) {

        // Returns the BookCacheManager list as given, without merging, sorting or filtering.
        return BookCacheManager.getInstance(mContext).getAllBooks();
    }

    public static boolean isMemberRenewPending(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config", 0);
        // Defaults to false when the key is unset; openBookOrPromptMember sets it to true after
        // the expiry prompt.
        return prefs.getBoolean("member_renew", false);
    }

    public static void setMemberRenew(Context context, boolean bBuy) {
        SharedPreferences prefs = context.getSharedPreferences("config", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // Passing false lets openBookOrPromptMember show the expiry popup again.
        editor.putBoolean("member_renew", bBuy);
        editor.commit();
    }

    public static void addPurchasedBook(BookInfo book) {
        if (book == null)
            return;

        BookDataHelper helper = new BookDataHelper();
        // Nothing is inserted when BookDataHelper already has this book for the current user, so
        // repeated calls do not add duplicates.
        BookEntry localBook = helper.getBook(ReadingJoyApp.appInstance, book.bookId, UserManager.getUSER());
        if (localBook != null) {
            return;
        }
        BookEntry entry = new BookEntry();
        entry.bookId = book.bookId;
        entry.name = book.name;
        entry.author = book.author;
        entry.bookStatus = "buy";
        entry.bookType = 0;
        entry.url = "save";
        // The current time as date makes the new entry sort newest under both comparators.
        entry.date = System.currentTimeMillis();
        entry.sortType = 0;
        entry.icon = book.icon;
        entry.cover = book.cover;
        entry.summary = book.summary;
        entry.sortId = 1;
        entry.tag = "未分类";

        entry.category = BookIdUtil.getSortKey(entry.name, 100);
        entry.publisher = "";
        String mLetter = entry.category.substring(0, 1).toUpperCase();
        // The sort letter is the first character of the sort key, uppercased: "Abc" gives "A",
        // while a key starting with a digit or any non-Latin character gives "#".
        if (mLetter.matches("[A-Z]"))
            entry.sortLetter = mLetter.toUpperCase();
        else
            entry.sortLetter = "#";
        entry.size = 0l;
        // The entry is written to BookDataHelper, added to ShelfManager's store, and the shelf
        // view is reloaded only when an instance is currently set.
        helper.insertBook(ReadingJoyApp.appInstance, UserManager.getUSER(), entry);
        ShelfManager.getInstance(ReadingJoyApp.appInstance).addToStore(entry);
        if (BookShelfView.instance != null) {
            BookShelfView.instance.reloadShelf();
        }

    }

    public static void saveDownloadId(Context context, String bookId, long downloadId) {
        SharedPreferences preferences = context.getSharedPreferences("bookListDownloadId", 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Ids are keyed by bookId, so saving again for the same book replaces the earlier id.
        editor.putLong(bookId, downloadId);
        editor.commit();
    }

    public static long getDownloadId(Context context, String bookId) {
        SharedPreferences preferences = context.getSharedPreferences("bookListDownloadId", 0);
        // -1 signals that no id is stored; isDownloading relies on this to skip its query.
        return preferences.getLong(bookId, -1);
    }

    public static int getMemberState() {
        // Loads the subscription on every call; 1 means member, 0 means anything else, and callers
        // compare against 1.
        if (SubscriptionManager.loadSubscription(UserManager.getUSER()).isMember) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 续费json
     */
    private static String buildRechargeJson(String ref) {
        // Returns "" when building the JSON throws.
        String jsonInfo = "";
        try {
            JSONObject jo = new JSONObject();
            jo.put("screenId", "normal");
            jo.put("screenType", "button");
            jo.put("screenDel", "none");
            jo.put("closeConf", "false");
            jo.put("title", "会员");
            String url = "http://member.bookapp.example/mobile/reader/bs/apply/member";

            // The fixed url has no query part, so the ref is appended with "?"; with
            // "order_recharge" the url ends in "?ref=order_recharge".
            if (url.contains("?"))
                url += "&ref=" + ref;
            else
                url += "?ref=" + ref;

            ReadingJoyApp.logService.log("[COMMON]", "[DEBUG]", url, false);

            jo.put("url", url);
            jo.put("buttons", new JSONArray());

            jsonInfo = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonInfo;
    }

    private static String getBookStoragePath(String bookid) {
        // A null or empty id yields null; otherwise the path comes from
        // ReaderView.resolveStoragePath with the book directory.
        if (bookid == null || bookid.equals(""))
            return null;

        return ReaderView.resolveStoragePath(bookid, AppConfig.getBookDir());
    }

    private static String getDownloadDirectory(String bookid) {
        if (bookid == null || bookid.equals(""))
            return null;

        // Example: a storage path "X" gives "X.download/"; resolveBookPath appends the epub file
        // name to it.
        return getBookStoragePath(bookid) + ".download/";
    }

    /**
     * The merge and sort follow getShelfBooks, but no status filtering is applied. The result is a
     * new list of the first size entries; size must not be negative, and 0 gives an empty list.
     */
    public static List<BookEntry> getRecentBookList(Context mContext, int size) {

        List<BookEntry> mBookList = new ArrayList<BookEntry>();
        List<BookEntry> mAllBooks = new ArrayList<BookEntry>();
        List<BookEntry> mShelfBooks = ShelfManager.getInstance(mContext).getSortedBooks();
        List<BookEntry> mCloudBooks = BookCacheManager.getInstance(mContext).getAllBooks();
        if (getMemberState() == 1) {
            for (BookEntry book : mShelfBooks) {
                mAllBooks.add(book);
                for (BookEntry cloudbook : mCloudBooks) {
                    if (cloudbook.bookId.equals(book.bookId)) {
                        mAllBooks.remove(book);
                        break;
                    }
                }
            }
            mAllBooks.addAll(mCloudBooks);
        } else {
            for (BookEntry cloudbook : mCloudBooks) {
                mAllBooks.add(cloudbook);
                for (BookEntry book : mShelfBooks) {
                    if (cloudbook.bookId.equals(book.bookId)) {
                        mAllBooks.remove(cloudbook);
                        break;
                    }
                }
            }
            mAllBooks.addAll(mShelfBooks);
        }
        // 合并反向排序
        Collections.sort(mAllBooks, new ShelfRecentComparator());
        if (mAllBooks.size() >= size) {
            mBookList.addAll(mAllBooks.subList(0, size));
        } else {
            mBookList.addAll(mAllBooks);
        }

        return mBookList;
    }

}
