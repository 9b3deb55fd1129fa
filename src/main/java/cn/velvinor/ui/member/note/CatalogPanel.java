/*
 * Shows a reader's table of contents in a tab view and keeps the cached chapter list current. init
 * must run first: it reads readMode from the FlagProvider, inflates the views and adds list
 * headers, and then loadCatalog picks a source by mode: the web reader (1), the MuPDF outline (3)
 * or the book view (otherwise). Cached chapters that are already up to date go through a
 * ChapterListPresenter that drives both list views; otherwise a local adapter fills
 * chapterListView. Network replies come back through CatalogHandler, and onChapterDataReceived
 * stores the update time, md5 and an updated flag in SharedPreferences, which later loadCatalog
 * calls read.
 */
package cn.velvinor.ui.member.note;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookDownloadManager;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.ChapterListPresenter;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.mupdf.OutlineActivityData;
import cn.velvinor.mupdf.OutlineAdapter;
import cn.velvinor.mupdf.OutlineItem;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookmarkProvider;
import cn.velvinor.provider.book.BookUrlStore;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.service.api.BookInfo;
import cn.velvinor.service.api.ChapterData;
import cn.velvinor.service.api.ChapterInfo;
import cn.velvinor.service.strings.StringFormatter;
import cn.velvinor.ui.FocusRequestingListView;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.PullToRefreshView;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.user.UserManager;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.iyd.readeriyd.BookNote;
import com.iyd.readeriyd.BookView;

import java.util.Calendar;
import java.util.List;

public class CatalogPanel extends BaseTabView {

    // 布局相关值
    FocusRequestingListView chapterListView = null;
    /**
     * chapterListView holds the local adapter built by refreshCatalogList, while chapterListView2
     * is filled only by ChapterListPresenter. updateListVisibility chooses which of the two shows.
     */
    FocusRequestingListView chapterListView2 = null;

    private PullToRefreshView pullToRefreshView;

    private ScrollView scrollLayout;
    /**
     * Each refresh builds only one of chapterAdapter, catalogAdapter and outlineAdapter, chosen by
     * readMode.
     */
    TocAdapter chapterAdapter = null;
    ChapterAdapter catalogAdapter = null;


    LinearLayout noTocLayout;
    TextView noTocText;
    ScrollView scrollNoToc = null;
    ReaderActivity readerActivity;
    WebReaderActivity webReaderActivity;
    BookView bookView;


    // 逻辑相关值
    String bookId = null;
    String chapterId = null;
    BookInfo bookInfo = null;
    /**
     * Created in showChapterList. onRefresh reuses it when it is non-null instead of building a
     * new one.
     */
    public ChapterListPresenter chapterLoader = null;
    /**
     * Created lazily and shared by requestChapters and requestFullFlag, so one cancelRequests call
     * cancels both.
     */
    private ApiRequest requestManager;
    private WaitingDialog loadingDialog;
    /**
     * Set true when refreshCatalogList installs a local adapter and cleared again by
     * showChapterList. updateListVisibility reads it to pick the visible list.
     */
    private boolean listReady = false;
    /**
     * Supplies readMode. When it is null, init returns before building any view, and loadCatalog
     * never posts the reload runnables.
     */
    FlagProvider callback = null;
    /**
     * CatalogHandler bound to this panel. Replies to requests posted through requestManager arrive
     * here.
     */
    Handler requestHandler;


    public CatalogPanel(ReaderActivity readerActivity, Bundle flags,
                        FlagProvider callback) {
        super(readerActivity, flags);
        requestHandler = new CatalogHandler(this);
        this.callback = callback;
        this.readerActivity = readerActivity;
        // Only this constructor sets bookView, so the book-view mode and loadBookmark need a
        // ReaderActivity.
        bookView = readerActivity.getBookView();
    }

    public CatalogPanel(WebReaderActivity readerActivity, Bundle flags,
                        FlagProvider callback) {
        super(readerActivity, flags);
        requestHandler = new CatalogHandler(this);
        this.callback = callback;
        this.webReaderActivity = readerActivity;
    }

    /**
     * 获取一本书的付费类型
     *
     * @param id 书籍ID
     * @return 付费类型
     */
    public static int getFeeType(String id) {
        // Reads the string stored under "feetypebookid_" plus the id. For example, "1" gives 1,
        // while a missing, empty or non-numeric value such as "x" falls through to 13.
        String s = ReadingJoyApp.sysService.getString("feetypebookid_" + id, null);
        if (s != null && !s.equals("")) {
            try {
                int i = Integer.valueOf(s);

                return i;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 13;
    }

    final BookInfo loadBookInfo(String bookId) {
        // Returns null for a null or empty id, when the current user has no entry for the book, or
        // when the lookup throws. Otherwise it copies id, name, author, cover and summary into a
        // new BookInfo.
        BookInfo bookInfo = null;
        if ((bookId == null) || bookId.equals("")) {
            return bookInfo;
        }
        Object[] param = new String[]{bookId};
        BookDao bookDao = new BookDao();
        try {
            BookEntry mBookEntry = bookDao.getBookById(context, bookId, UserManager.getUSER());
            if (mBookEntry != null) {
                bookInfo = new BookInfo();
                bookInfo.bookId = mBookEntry.bookId;
                bookInfo.name = mBookEntry.name;
                bookInfo.author = mBookEntry.author;
                bookInfo.cover = mBookEntry.cover;
                bookInfo.summary = mBookEntry.summary;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookInfo;
    }

    final void handleChapterList(Message msg) {
        // Splits the reply on the "}{" separator and parses the pieces on a ChapterParseThread,
        // off the handler's thread. A null obj does nothing.
        if (msg.obj != null) {
            String chaptersInfo = msg.obj.toString();
            String[] chapterSlipts = ApiHelper.split(chaptersInfo, "}{");
            ChapterParseThread thread = new ChapterParseThread(this, chapterSlipts);
            thread.start();
        }
    }

    final void downloadAllChapters() {
        //如果正在下载该书章节，则提示
        if (BookDownLoadUtil.isDownloading(bookId)) {
            BookInfo bookInfo = loadBookInfo(bookId);
            if (bookInfo != null) {
                ToastUtil.createFromText(StringFormatter.stringSprintf(context.getString(R.string.str_book_is_downloading), bookInfo.name), Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.createFromText(StringFormatter.stringSprintf(context.getString(R.string.str_book_is_downloading), this.bookInfo != null ? this.bookInfo.name : ""), Toast.LENGTH_SHORT).show();
            }
        }
        //如果未下载，则下载
        else {
            // Starts BookDownloadService for the whole book. The casts require context to be an
            // IydBaseActivity, which shows the wait dialog and keeps a DownloadStateListener under
            // bookId in mDownloadHashMap.
            Bundle bundle = new Bundle();
            bundle.putString("bookid", bookId);
            bundle.putBoolean("getbookinfo", false);
            bundle.putBoolean("mIsAllChapterDownload", true);//全部下载
            bundle.putInt("work_dir", 1);
            Intent intent = new Intent(context, BookDownloadService.class);
            intent.putExtras(bundle);
            context.startService(intent);
            // 添加等待对话框
            ((IydBaseActivity) context).showGetNetDataDialog(bookId);
            ((IydBaseActivity) context).mDownloadHashMap.put(bookId, new DownloadStateListener(this));
        }
    }

    /**
     * 判断某本书是否已缓存章节
     *
     * @param bookId 书籍ID
     * @return 是否已缓存
     */
    private boolean hasChapters(String bookId) {
        // Returns true at the first non-null entry. An empty id, an empty or all-null list, or any
        // exception during the lookup gives false.
        if ((bookId == null) || bookId.equals("")) {
            return false;
        }
        boolean hasChapters = false;
        BookDao bookDao = new BookDao();
        try {
            List<ChapterInfo> chaptersList = bookDao.getChapters(context, bookId, UserManager.getUSER());
            for (int i = 0; i < chaptersList.size(); i++) {
                ChapterInfo mChapterInfo = chaptersList.get(i);
                if (mChapterInfo != null) {
                    hasChapters = true;
                    return hasChapters;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasChapters;
    }

    /**
     * 判断某本书是否需要更新章节目录
     *
     * @param bookId 书籍ID
     * @return 是否需要更新目录
     */
    private boolean needsChapterUpdate(String bookId) {
        // Returns true until onChapterDataReceived commits true under "member_chapter_updated_"
        // plus the id in the "chapter" preferences. A null bookId reads the key ending in "null".
        SharedPreferences preferences = context.getSharedPreferences("chapter", 0);
        boolean hasUpdated = preferences.getBoolean("member_chapter_updated_" + bookId, false);
        return !hasUpdated;
    }

    /**
     * 显示等待框
     */
    final void showLoading() {
        // Each call creates a new dialog and overwrites loadingDialog, so hideLoading only reaches
        // the latest one.
        loadingDialog = WaitingDialog.createSimple(context, "更新中，请稍候...");
        loadingDialog.show();
    }

    /**
     * 隐藏等待框
     */
    final void hideLoading() {
        if (null != loadingDialog) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    private String formatUpdateTime(long timeMillis) {
        final long TO_DAY = System.currentTimeMillis();
        // Counts whole 24-hour periods elapsed, truncated. For example, 30 hours ago gives 1 and
        // the text "最后更新：昨天" followed by HH:mm, while 80 hours ago gives 3 and the full
        // year-month-day form.
        int dayForUpdate = (int) ((TO_DAY - timeMillis) / (24 * 60 * 60 * 1000));

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        String year = c.get(Calendar.YEAR) + "";
        int m = c.get(Calendar.MONTH) + 1;
        // Values below 10 get a leading zero, so month 3 becomes "03" and minute 7 becomes "07".
        String month = m > 9 ? m + "" : "0" + m;
        int d = c.get(Calendar.DAY_OF_MONTH);
        String day = d > 9 ? d + "" : "0" + d;
        int h = c.get(Calendar.HOUR_OF_DAY);
        String hour = h > 9 ? h + "" : "0" + h;
        int min = c.get(Calendar.MINUTE);
        String minutes = min > 9 ? min + "" : "0" + min;
        String updateMsg = "最后更新：";
        if (dayForUpdate == 0) {
            updateMsg += "今天" + hour + ":" + minutes;
        } else if (dayForUpdate == 1) {
            updateMsg += "昨天" + hour + ":" + minutes;
        } else if (dayForUpdate == 2) {
            updateMsg += "前天" + hour + ":" + minutes;
        } else {
            updateMsg += year + "-" + month + "-" + day + " " + hour + ":" + minutes;
        }
        return updateMsg;
    }

    private void loadCatalog() {
        // 如果是webreader，恢复当前的bookid和chapterid
        if (readMode == 1) {
            // Without a reader view there is no book id to look up, so the local adapter list is
            // built directly.
            if (webReaderActivity == null || webReaderActivity.readerView == null) {
                refreshCatalogList();
                return;
            }

            bookId = webReaderActivity.readerView.getBookId();
            if (webReaderActivity.readerView.getCurrentConfig() != null) {
                chapterId = webReaderActivity.readerView.getCurrentConfig().getChapterId();
            }
            bookInfo = loadBookInfo(bookId);
            if (bookInfo != null) {
                bookInfo.feeType = CatalogPanel.getFeeType(bookInfo.bookId);
                boolean needsUpdate = needsChapterUpdate(bookId);
                // Shows the cached chapters only when some exist and the updated flag is set.
                // Otherwise it builds the local list now and posts ReloadWhenAvailable on the UI
                // thread.
                if (hasChapters(bookId) && !needsUpdate) {
                    showChapterList();
                } else {
                    refreshCatalogList();
                    if (callback != null) {
                        ((Activity)context).runOnUiThread(new ReloadWhenAvailable(this));
                    }
                }
            } else {
                refreshCatalogList();
            }
        } else if (readMode == 3) {
            // Nothing is built while the MuPDF core is null. If the core returns a null outline,
            // the items already in OutlineActivityData are kept.
            if (MuPDFActivity.core != null) {
                OutlineItem[] outlineItems = MuPDFActivity.core.getOutline();
                if (outlineItems != null) {
                    OutlineActivityData.get().items = outlineItems;
                }
                mItems = OutlineActivityData.get().items;
                refreshCatalogList();
            }
        }
        else if (bookView != null && bookView.isBookLoaded()) {
            bookId = bookView.getBookId();
            chapterId = bookView.getChapterId();
            bookInfo = loadBookInfo(bookId);
            if (bookInfo != null) {
                bookInfo.feeType = CatalogPanel.getFeeType(bookInfo.bookId);
                SharedPreferences preferences = context.getSharedPreferences("chapter", 0);
                boolean needsUpdate = needsChapterUpdate(bookId);
                if (hasChapters(bookId) && !needsUpdate) {//已下载，且无需更新
                    showChapterList();
                } else {//1.未下载 2.已下载但是需要更新
                    refreshCatalogList();
                    // Same fallback as the web-reader branch, but it posts RetryWhenAvailable.
                    if (callback != null) {
                        ((Activity)context).runOnUiThread(new RetryWhenAvailable(this));
                    }
                }

                // For fee types 1 and 13, a resource request with code 9 is posted through handler
                // rather than requestHandler.
                if ((bookInfo.feeType == 1) || (bookInfo.feeType == 13)) {
                    ApiRequest downloadRequestManager = new ApiRequest(context, handler);
                    downloadRequestManager.post("http://z.reader.example/mobile/serverx/android/5.8", ApiHelper.buildResourceParams(bookInfo.bookId), 9);
                }
            } else {
                refreshCatalogList();
            }
        } else {
            // Also reached in book-view mode when bookView is null or its book is not loaded yet.
            refreshCatalogList();
        }
    }

    private void refreshCatalogList() {
        // Starts with the local list visible and the presenter's list hidden. Each mode may then
        // hide both when there are no entries.
        chapterListView.setVisibility(View.VISIBLE);
        chapterListView2.setVisibility(View.GONE);
        if (readMode == 1) {
            catalogAdapter = new ChapterAdapter(this);
            // A count of 0 or 1 is treated as no catalogue: both lists hide and the notice shows.
            // For example, an adapter with a single entry displays "本书没有目录信息".
            if (catalogAdapter.getCount() == 0 || catalogAdapter.getCount() == 1) {
                chapterListView.setVisibility(View.GONE);
                chapterListView2.setVisibility(View.GONE);
                noTocText.setText("本书没有目录信息");
                scrollNoToc.setVisibility(View.VISIBLE);
                noTocLayout.setVisibility(View.VISIBLE);
            } else {
                scrollNoToc.setVisibility(View.GONE);
                noTocLayout.setVisibility(View.GONE);
            }
            chapterListView.setAdapter(catalogAdapter);
            chapterListView.setOnItemClickListener(new ChapterClickListener(this));
        } else if (readMode == 3) {
            outlineAdapter = new OutlineAdapter(LayoutInflater.from(context), mItems);
            // Outline mode only toggles noTocLayout, and a single outline entry already counts as
            // a catalogue.
            if (outlineAdapter.getCount() == 0) {
                noTocLayout.setVisibility(View.VISIBLE);
            } else {
                noTocLayout.setVisibility(View.GONE);
            }

            chapterListView.setAdapter(outlineAdapter);
            chapterListView.setVisibility(View.VISIBLE);
            chapterListView2.setVisibility(View.GONE);
            chapterListView.setOnItemClickListener(new OutlineItemClickListener(this));
        } else {
            chapterAdapter = new TocAdapter(this);
            if (chapterAdapter.getCount() == 0 || chapterAdapter.getCount() == 1) {
                chapterListView.setVisibility(View.GONE);
                chapterListView2.setVisibility(View.GONE);
                noTocText.setText("本书没有目录信息");
                scrollNoToc.setVisibility(View.VISIBLE);
                noTocLayout.setVisibility(View.VISIBLE);
                // Stretches the empty notice to the full screen height.
                ViewGroup.LayoutParams l = noTocLayout.getLayoutParams();
                l.height = ScreenUtil.getScreenHeight();
                noTocLayout.setLayoutParams(l);
            } else {
                scrollNoToc.setVisibility(View.GONE);
                noTocLayout.setVisibility(View.GONE);
            }
            chapterListView.setAdapter(chapterAdapter);
            chapterListView.setOnItemClickListener(new ChapterItemClickListener(this));
        }
        // Marks the local adapter as installed, which makes updateListVisibility show
        // chapterListView.
        listReady = true;
    }

    final void showChapterList() {
        // The header time is refreshed first, so both headers match the stored update time.
        refreshUpdateTime();

        // Without book info the presenter has nothing to load, so the local list is used instead.
        if (bookInfo == null) {
            refreshCatalogList();
        } else {
            // Cleared before the presenter takes over, so updateListVisibility favours
            // chapterListView2 unless the fee type is 1.
            listReady = false;
            bookInfo.feeType = getFeeType(bookInfo.bookId);

            // The presenter gets whichever activity this panel was built with.
            if (readerActivity != null) {
                chapterLoader = new ChapterListPresenter(readerActivity, null, readMode, 1, chapterListView2, chapterListView);
            } else {
                chapterLoader = new ChapterListPresenter(webReaderActivity, null, readMode, 1, chapterListView2, chapterListView);
            }

            Bundle b = new Bundle();
            b.putString("bookid", bookId);
            b.putSerializable("bookinfo", bookInfo);
            b.putInt("feetype", bookInfo.feeType);
            b.putString("chapterid", this.chapterId);
            b.putString("wherecome", "reader");

            chapterListView2.setVisibility(View.VISIBLE);
            chapterListView.setVisibility(View.VISIBLE);

            // loadFromBundle runs before initViews, and both lists are already visible by then.
            chapterLoader.loadFromBundle(b);
            chapterLoader.initViews();


            // Hides the empty notice when the presenter's list, or failing that the local list, is
            // visible with rows. Otherwise the notice keeps whatever visibility it had.
            if (chapterListView2 != null && chapterListView2.getCount() != 0 && chapterListView2.getVisibility() == View.VISIBLE) {
                scrollNoToc.setVisibility(View.GONE);
                noTocLayout.setVisibility(View.GONE);
            } else {
                if (chapterListView != null && chapterListView.getCount() != 0 && chapterListView.getVisibility() == View.VISIBLE) {
                    scrollNoToc.setVisibility(View.GONE);
                    noTocLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private void updateListVisibility() {
        chapterListView.setScrollbarFadingEnabled(true);
        chapterListView2.setScrollbarFadingEnabled(true);
        // For example, at init listReady is false and bookInfo is null, so chapterListView2 shows.
        // A book with fee type 1 always gets chapterListView.
        if (!listReady && (bookInfo == null || bookInfo.feeType != 1)) {
            chapterListView.setVisibility(View.GONE);
            chapterListView2.setVisibility(View.VISIBLE);
        } else {
            chapterListView.setVisibility(View.VISIBLE);
            chapterListView2.setVisibility(View.GONE);
        }
    }

    private void addListHeaders() {
        // Headers are added in init before loadCatalog sets any adapter. The click listeners
        // subtract 1 from positions to skip this header row.
        View headerView = View.inflate(context, R.layout.catalog_header, null);
        updateTimeText = (TextView) headerView.findViewById(R.id.chapter_update_time);
        refreshUpdateTime();
        chapterListView.addHeaderView(headerView);
        // Each list gets its own header view, since a view can have only one parent.
        View headerView2 = View.inflate(context, R.layout.catalog_header, null);
        updateTimeText2 = (TextView) headerView2.findViewById(R.id.chapter_update_time);
        // The second header copies the first one's text, and refreshUpdateTime keeps the two in
        // step afterwards.
        updateTimeText2.setText(updateTimeText.getText());
        chapterListView2.addHeaderView(headerView2);
    }

    /**
     * 更新目录列表头部的更新时间
     */
    final void refreshUpdateTime() {
        ScreenUtil.init(context);
        // A missing book id or a stored time of 0 blanks the header. Times are written by
        // saveUpdateTime to the "member_chapter" preferences, a different file from the "chapter"
        // preferences that hold the md5 and flags.
        if (bookId == null || bookId.equals("")) {
            updateTimeText.setText("");
        } else {
            SharedPreferences preferences = context.getSharedPreferences(
                    "member_chapter", 0);
            long lastUpdatedTime = preferences.getLong("member_chapter_update_time_" + bookId, 0L);
            if (lastUpdatedTime == 0L) {
                updateTimeText.setText("");
            } else {
                String formatTime = formatUpdateTime(lastUpdatedTime);
                updateTimeText.setText(formatTime);
            }
        }
        // The null check covers the call from addListHeaders, which runs before the second header
        // exists.
        if (updateTimeText2 != null) updateTimeText2.setText(updateTimeText.getText());
    }

    /**
     * 发送请求去刷新目录
     */
    final void requestChapters() {
        if (requestManager == null) {
            requestManager = new ApiRequest(context, requestHandler);
        }
        int startIndex = 0; // 起始的页
        // Page 0 with a page size of 99999 asks for the whole list in one request. Code 0 routes
        // the reply to CatalogHandler's chapter case.
        int pageSize = 99999; // 每页的大小
        requestManager.post("http://z.reader.example/mobile/serverx/android/5.8", ApiHelper.buildPageParams(bookId, startIndex, pageSize),
                0);
    }

    private void saveUpdateTime() {
        SharedPreferences preferences = context.getSharedPreferences(
                "member_chapter", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("member_chapter_update_time_" + bookId, System.currentTimeMillis());
        // commit writes to storage before returning.
        editor.commit();
    }


    /**
     * 请求是否全本，决定全本缓存按钮的显示
     */
    private void requestFullFlag() {
        if (requestManager == null) {
            requestManager = new ApiRequest(context, requestHandler);
        }
        // Code 5442 routes the reply to the handler case that shows or hides downloadAllButton.
        requestManager.post("http://z.reader.example/mobile/serverx/android/5.8", ApiHelper.buildResourceOnlyParams(bookId),
                5442);
    }


    /**
     * 处理更新章节列表数据的接口
     */
    public void onChapterDataReceived(byte[] chapterBytes) {
        // Null or empty data is ignored without touching any stored state.
        if (chapterBytes == null || chapterBytes.length == 0) {
            return;
        }
        try {
            // Decodes the bytes with the platform default charset.
            String dataStr = new String(chapterBytes);
            ChapterData bookChapter = ApiHelper.parseChapterInfo(dataStr, 0, bookId, context);
            SharedPreferences preferences = context.getSharedPreferences("chapter", 0);
            String oldMD5 = preferences.getString("member_chapter_md5_" + bookId, "");
            // The time is saved before the result is checked, so even a reply with no chapters
            // updates the header time.
            saveUpdateTime();
            // No chapters, or missing list views, post ShowNoTocRunnable. ApplyChapterDataRunnable
            // below is posted in every case, including a null result.
            if (bookChapter == null || bookChapter.chapters == null || bookChapter.chapters.length == 0
                    || chapterListView2 == null || chapterListView == null) {
                // 无目录的处理
                ((Activity)context).runOnUiThread(new ShowNoTocRunnable(this));
            }
            ((Activity)context).runOnUiThread(new ApplyChapterDataRunnable(this, bookChapter));
            // 如果md5值有改变，则更新章节信息到数据库
            if (bookChapter != null && bookChapter.md5 != null && !bookChapter.md5.equals("")) {
                // A new md5 adds the missing chapters and rewrites the book list, then commits the
                // new md5 together with a true updated flag. From then on needsChapterUpdate
                // returns false and loadCatalog shows the cached list. An unchanged md5 skips the
                // database work.
                if (!bookChapter.md5.equals(oldMD5)) {
                    SharedPreferences.Editor editor = context.getSharedPreferences("chapter", 0).edit();
                    editor.putBoolean("member_chapter_updated_" + bookId,
                            false);
                    BookDownloadManager.getInstance().addMissingChapters(bookId, bookChapter.chapters, 1);
                    BookDownloadManager.getInstance().writeBookList((Activity) context, bookId, 1);
                    // 保存更新时的md5值
                    editor.putString("member_chapter_md5_" + bookId, bookChapter.md5);
                    editor.putBoolean("member_chapter_updated_" + bookId, true);
                    editor.commit();
                }
                // 成功获取到章节信息之后，保存更新时间
                saveUpdateTime();
            }
        } catch (OutOfMemoryError e) {
        }
    }

    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name. When it is absent, the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 计算目录视图的显示尺寸
     */
    public void computeContentHeight() {
        Rect frame = new Rect();
        ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = getStatusBarHeight();
        final int bottomBarHeight = ScreenUtil.dipToPx(50);
        final  boolean isImmerse = ReadingJoyApp.sysService.getBoolean("LayoutStyleStatus", false);
        // Immersive layout also subtracts the status bar. For example, a 1920-pixel screen, a
        // 72-pixel status bar and a 150-pixel result from dipToPx(50) give 1698, or 1770 without
        // immersion.
        if(isImmerse){
            contentHeight = ScreenUtil.getScreenHeight() - statusBarHeight - bottomBarHeight;
        }else{
            contentHeight = ScreenUtil.getScreenHeight() - bottomBarHeight ;
        }
    }

    /**
     * 取消请求
     */
    public void cancelRequests() {
        // CatalogHandler calls this on failure. It also closes the pull-to-refresh state so the
        // spinner does not stay on screen.
        if (requestManager != null) requestManager.cancelAll();
        if (pullToRefreshView != null)
            pullToRefreshView.onRefreshComplete();
    }

    public void init() {
        if (callback == null) {
            return;
        }
        // readMode must be set before loadCatalog and refreshCatalogList branch on it.
        readMode = callback.getReaderFlag();

        try {
            // If inflation runs out of memory, init returns and every view field stays null.
            rootView = (ViewGroup) View.inflate(context, R.layout.reader_catalogue_parent, null);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return;
        }

        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToView);
        View catalogContentView = View.inflate(context, R.layout.reader_catalogue, null);
        pullToRefreshView.addBodyView(catalogContentView);
        TextView title = (TextView)catalogContentView.findViewById(R.id.title);
        title.setBackgroundResource(R.drawable.title_layout_bg);

        scrollLayout = (ScrollView) catalogContentView.findViewById(R.id.layout_bg);
        ViewGroup.LayoutParams l = scrollLayout.getLayoutParams();
        // Forces the scroll area to the full screen height.
        l.height = ScreenUtil.getScreenHeight();
        scrollLayout.setLayoutParams(l);

        scrollNoToc = (ScrollView) catalogContentView.findViewById(R.id.scroll_layout_notoc);
        noTocLayout = (LinearLayout) catalogContentView.findViewById(R.id.layout_notoc);
        noTocText = (TextView) catalogContentView.findViewById(R.id.null_tishi);
        chapterListView = (FocusRequestingListView) catalogContentView.findViewById(R.id.ListView01);
        chapterListView2 = (FocusRequestingListView) catalogContentView.findViewById(R.id.ListView_01);

        // Headers go in before loadCatalog sets any adapter, and updateListVisibility sets a
        // starting state that loadCatalog may then override.
        addListHeaders();
        updateListVisibility();
        loadCatalog();
        this.computeContentHeight();
        requestFullFlag();
        // Shown or hidden later by CatalogHandler, based on the full flag from requestFullFlag.
        downloadAllButton = (Button) catalogContentView.findViewById(R.id.download_all_chapter);
        downloadAllButton.setTextColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.tv_common));
        downloadAllButton.setOnClickListener(new DownloadAllClickListener(this));


        // 添加滚动状态监听
        chapterListView2.setOnScrollListener(new ChapterListScrollListener(this));
        chapterListView.setOnScrollListener(new CatalogListScrollListener(this));
        // 上拉刷新
        pullToRefreshView.setOnRefreshListener(new PullRefreshCallback(this));
        // 添加上拉刷新检查
        pullToRefreshView.setCallback(new ScrollEdgeChecker(this));
    }

    private final int ungetContentTime = 0;

    private OutlineAdapter outlineAdapter = null;
    OutlineItem[] mItems;
    private List<cn.velvinor.webreader.reader.WebChapterInfo> webChapters = null;
    private TextView updateTimeText = null;
    private TextView updateTimeText2;

    Button downloadAllButton;
    /**
     * Set by computeContentHeight.
     */
    int contentHeight = 0;
    boolean pendingRefresh = false;

    /**
     * 1 selects the web reader, 3 the MuPDF outline, and any other value the book view. onRefresh
     * acts only for 0 and 1.
     */
    int readMode = 0;


    public void onRefresh() {
        // The spinner is closed at once. The refresh itself only rereads cached chapters and sends
        // no request.
        if (pullToRefreshView != null) {
            pullToRefreshView.onRefreshComplete();
        }

        // 根据不同模式，更换相应的操作
        if ((readMode == 1)
                && (null != webReaderActivity)
                && (null != webReaderActivity.readerView))
        {
            // Acts only when cached chapters exist. An existing presenter reloads its views;
            // otherwise showChapterList builds a presenter and the list visibility is recomputed.
            if (hasChapters(webReaderActivity.readerView.getBookId())) {
                if (null != chapterLoader) {
                    refreshUpdateTime();
                    chapterLoader.refreshViews();
                } else {
                    showChapterList();
                    updateListVisibility();
                }
            }
        } else if(readMode == 0
                && (null != bookView))
        {
            if (hasChapters(bookView.getBookId())) {
                if (null != chapterLoader) {
                    refreshUpdateTime();
                    chapterLoader.refreshViews();
                } else {
                    showChapterList();
                    updateListVisibility();
                }
            }
        }

        if (null != loadingDialog) // 起动等待动画
            loadingDialog.startLoadingAnimation(loadingDialog);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 数据库查询书签
     *
     * @param bookId 书籍的ID
     * @param type   书签位置
     * @return 书签
     */
    public BookNote loadBookmark(String bookId, int type) {
        // Without a book view there is no current note, so null is returned.
        if (bookView == null) {
            return null;
        }
        BookNote bookNote = bookView.getCurrentNote();
        // Locks the shared Object.class monitor, serialising with any other code that locks it.
        // Any exception inside is swallowed, and the note is returned as filled so far.
        synchronized (Object.class) {
            try {
                Cursor bookMarkCursor ;
                // Type 1 queries BookmarkProvider and any other type queries BookUrlStore, both
                // with the current note.
                if (type == 1) {
                    bookMarkCursor = BookmarkProvider.getInstance().query(bookNote, 102, false);
                } else {
                    bookMarkCursor = BookUrlStore.getInstance().query(bookNote, 102, false);
                }

                // When nothing matches, the current note is returned unchanged.
                if (bookMarkCursor.getCount() < 1) {
                    bookMarkCursor.close();
                    return bookNote;
                }

                bookMarkCursor.moveToNext();
                // The text in column 7 and the time in column 9 are copied only when the text is
                // longer than one character. The chapter index from column 4 and the position from
                // column 10 are always copied.
                if (bookMarkCursor.getString(7) != null && bookMarkCursor.getString(7).length() > 1) {
                    bookNote.markText = bookMarkCursor.getString(7);
                    bookNote.createTime = bookMarkCursor.getLong(9);
                }

                bookNote.chapterIndex = bookMarkCursor.getInt(4);
                bookNote.position = bookMarkCursor.getLong(10);

                bookMarkCursor.close();
            } catch (Exception e) {
            }
        }

        return bookNote;
    }
}
