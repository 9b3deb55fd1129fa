/*
 * Drives the chapter list of the reading screen and opens or downloads the chosen chapter. The
 * chapter list is filled either by the constructor or setChapters, or by readArguments, which
 * loads it from the book database and merges in timestamps read from the book's list.iyd2 file.
 * initAdapter and refresh bind a ChapterItemAdapter to the list view, hide the placeholder,
 * restore the selected row and record how many chapter files are on disk. openReader later
 * compares that count to decide whether the BookView must reload. readArguments should run before
 * initAdapter, because bookId is set only there and the file count depends on it.
 */
package cn.velvinor.bookcity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.service.api.BookInfo;
import cn.velvinor.service.api.ChapterItem;
import cn.velvinor.service.reading.BookReadManager;
import cn.velvinor.ui.shelf.ShelfUtil;
import cn.velvinor.user.UserManager;

import com.iyd.readeriyd.BookView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the chapter state shared by the list adapter, which receives this controller in its
 * constructor.
 */
public class ChapterListController {

    static void logDebug(String message) {
        ReadingJoyApp.logService.log("[COMMON]", "[DEBUG]", "CmChpaterListAdapter " + message, false);
    }
    
    /**
     * Opens activities and services and is cast to IydBaseActivity in downloadChapter, so it must
     * be an IydBaseActivity there.
     */
    Context mContext;
    
    BookView bookView;
    
    BookInfo bookInfo;
    
    /**
     * Set only by readArguments; while it is null, downloadChapter does nothing.
     */
    String bookId;
    
    String chapterId;

    private ListView chapterListView;

    private ListView placeholderView;
    
    /**
     * When true, restoreSelection selects the last row and ignores chapterId.
     */
    private boolean isEnd;

    /**
     * Number of entries in the book folder, recorded by initAdapter and refresh; openReader
     * compares it with a fresh count to detect newly downloaded chapters.
     */
    private int chapterFileCount;
    
    LayoutInflater mInflater;
    
    ChapterItemAdapter chapterAdapter;
    
    /**
     * Owned by this controller; callers' lists are copied in with addAll, so later changes to a
     * caller's list do not reach it.
     */
    List<ChapterItem> chapters = new ArrayList<ChapterItem>();
    
    int position = 0;
    
    private String bookDir = null;
    
    /**
     * The context must be a ReaderActivity so its BookView can be fetched. A null chapterItems
     * leaves the list empty.
     */
    public ChapterListController(ReaderActivity context, List<ChapterItem> chapterItems,
            ListView chapterListView, ListView placeHolderView) {
        this.mContext = context;
        this.bookView = context.getBookView();
        if (chapterItems != null) {
            chapters.clear();
            chapters.addAll(chapterItems);
        }
        this.chapterListView = chapterListView;
        this.placeholderView = placeHolderView;
    }
    
    /**
     * If a BookView exists and a chapter is given, jumps within the current reader instead of
     * starting a new activity. For example, 3 files were recorded and 4 are now on disk, so the
     * chapters are reloaded before the jump.
     */
    final void openReader(String bookPath, BookInfo bookinfo, String chapterId) {
        if (bookView != null && chapterId != null) {
            // 章节文件数有变化时重新加载
            if (this.chapterFileCount != countChapterFiles(bookId)) {
                bookView.reloadChapters();
                bookView.invalidate();
            }
            bookView.jumpToChapter(chapterId);
            bookView.setNeedsRefresh(true);
            bookView.postInvalidate();
        }
        else {
            // Otherwise ReaderActivity is started with CLEAR_TOP. Only when bookPath is given are
            // the read date recorded and the book extras attached, and then bookinfo must be
            // non-null.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(mContext, ReaderActivity.class);
            if (bookPath != null) {
                recordBookRead(bookinfo.bookId);
                intent.setAction(Intent.ACTION_VIEW);
                Bundle bundle = new Bundle();
                bundle.putString("bookname", bookinfo.name);
                bundle.putString("origin", "interior");
                if (chapterId != null) {
                    bundle.putString("chapterid", chapterId);
                }
                bundle.putString("bookId", bookinfo.bookId);
                intent.putExtras(bundle);
                intent.setData(Uri.parse(bookPath));
            }
            mContext.startActivity(intent);
        }
    }

    /**
     * setPackage limits delivery to receivers in this app's own package.
     */
    final void sendSubscribeBroadcast (Context context) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("action.cn.iyd.cmSubscribe");
        context.sendBroadcast(intent);
    }
    
    /**
     * A directory counts as local content only when it has more than one entry, so a folder
     * holding a single file returns false. A plain file counts as soon as it exists.
     */
    private boolean hasLocalContent(String filePath) {
        File file = new File(filePath);
        if (file != null && file.isDirectory()) {
            String[] files = file.list();
            return files != null && files.length > 1;
        }
        if (file != null && file.exists()) {
            return true;
        }
        return false;
    }
    
    /**
     * Linear search by chapterId. A null id or no match returns 0, which cannot be told apart from
     * the first chapter.
     */
    final int findChapterIndex(String chapterId) {
        if (chapterId != null) {
            for (int idx = 0; idx < chapters.size(); idx++) {
                if (chapterId.equals(chapters.get(idx).chapterId)) {
                    return idx;
                }
            }
        }
        return 0;
    }
    
    /**
     * Counts the direct entries of bookRoot + bookId + ".iyd/". It returns 0 when the folder is
     * missing, is not a directory, or cannot be listed.
     */
    private int countChapterFiles(String bookId) {
        int fileCount = 0;
        File dir = new File(AppConfig.bookRoot + bookId + ".iyd" + "/");
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                fileCount = files.length;
            }
        }
        return fileCount;
    }
    
    /**
     * Stores the current time in milliseconds, as a string, as the book's date for the current
     * user, then asks the shelf manager to fetch and add the book locally.
     */
    private void recordBookRead(String bookId) {
        new BookDataHelper().updateBookDate(mContext, new Date().getTime() + "", bookId,
                UserManager.getUSER());
        ShelfManager.getInstance(mContext).fetchAndAddLocal(bookId);
    }
    
    /**
     * Returns null for a null or empty id or an unknown book. Otherwise six fields are copied from
     * the database record into a new BookInfo.
     */
    private BookInfo loadBookInfo(String bookId) {
        BookInfo info = null;
        BookEntry book = null;
        if (bookId != null && !bookId.equals("")) {
            BookDataHelper helper = new BookDataHelper();
            book = helper.getBookById(mContext, bookId, UserManager.getUSER());
            if (book != null) {
                info = new BookInfo();
                info.bookId = book.bookId;
                info.name = book.name;
                info.summary = book.summary;
                info.author = book.author;
                info.bookStatus = book.bookStatus;
                info.bookType = book.bookType;
            }
        }
        return info;
    }
    
    /**
     * Chapters come from the database. Timestamps come from list.iyd2 under the external-storage
     * path, which is built here rather than from AppConfig.bookRoot.
     */
    private List<ChapterItem> loadChapterList(String bookId) {
        
        String basePath = Environment.getExternalStorageDirectory().getPath()
                + "/ReadingjoySwSw/.books";
        BookDataHelper helper = new BookDataHelper();
        List<ChapterItem> chapters = helper.listCmChapters(mContext, bookId, UserManager.getUSER());
        HashMap<String, Long> smlMap = new HashMap<String,Long>();
        BufferedReader in = null;
        try {
            FileReader fis = new FileReader(basePath + "/" + bookId + ".iyd/list.iyd2");
            in = new BufferedReader(fis);
            String readLine = null;
            int num = 0;
            // 前5行为文件头，之后每行以"|"分隔，第1列为章节id，第4列为时间戳
            while ( (readLine = in.readLine()) != null ) {
                if(num >= 5){
                    String uc_text = readLine; 
                    String[] arrayStr = uc_text.split("\\|"); 
                    smlMap.put(arrayStr[0], Long.parseLong(arrayStr[3]));
                }
                num++;
            }
            in.close();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        // Only chapters whose id appears in the file get a timestamp; the rest keep the value from
        // the database.
        if(smlMap.size()>0){
            ChapterItem item = null;
            for (int i = 0; i < chapters.size(); ++i) {
                item = chapters.get(i);
                if(smlMap.containsKey(item.chapterId)){
                    item.timestamp = String.valueOf(smlMap.get(item.chapterId));
                    chapters.set(i,item);
                }
                
            }
        }
        
        return chapters;
    }
    
    /**
     * Returns null for a null or empty id; otherwise the folder path comes from AppConfig.
     */
    final String getBookDir(String bookId) {
        String bookDir = null;
        
        if (bookId == null || bookId.equals("")) {
            return bookDir;
        }
        return AppConfig.getBookDir(bookId);
    }
    
    /**
     * Selection priority: the last row when isEnd is set, then the row of chapterId, then the
     * first row.
     */
    private void restoreSelection() {
        if (chapterListView != null && chapterAdapter != null) {
            chapterListView.setSelected(true);
            int position = 0;
            if (isEnd) {
                position = chapters.size() - 1;
            }
            else if (chapterId != null) {
                position = findChapterIndex(chapterId);
            }
            chapterListView.setSelection(position);
        }
    }
    
    /**
     * Builds the path as folder + chapterId + ".iyd2" and applies the rules of hasLocalContent to
     * it.
     */
    final boolean chapterExists(String bookId, String chapterId) {
        return hasLocalContent(getBookDir(bookId) + chapterId + ".iyd2");
    }
    
    /**
     * When openBookFromList cannot open the chapter, a network dialog is shown and a
     * BookDownloadListener is registered under bookId in the activity's map, replacing any earlier
     * one for the same book. A single-chapter download is then started. On success only the shelf
     * is notified.
     */
    public void downloadChapter (ChapterRowInfo chapterInfo) {
        logDebug("CmChpaterListAdapter BookDownLoad: start");
        if (bookId!=null) {
            BookReadManager brManager = new BookReadManager(mContext, 0);
            
            if (!brManager.openBookFromList(bookId, "chapterList", chapterInfo.cmChapterId)) {
                ((IydBaseActivity)mContext).showGetNetDataDialog(bookId);
                ((IydBaseActivity)mContext).mDownloadHashMap.put(bookId, new BookDownloadListener(this, chapterInfo));
                Bundle bundle = new Bundle();
                bundle.putString("bookId", chapterInfo.bookId);
                bundle.putString("chapterId", chapterInfo.chapterId);
                bundle.putString("cmBookId", chapterInfo.cmBookId);
                bundle.putString("cmChapterId", chapterInfo.cmChapterId);
                bundle.putBoolean("isDownloadAllChapter", false);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(mContext, CMBookDownloadService.class);
                mContext.startService(intent);
                logDebug("CmChpaterListAdapter BookDownLoad: end");
            } else {
                ShelfUtil.notifyShelfChanged(mContext, true);
            }
        }
    }
    
    /**
     * Reads the keys bookid, bookinfo, chapterid and isend. A missing bookinfo falls back to the
     * database. The chapter list is replaced by loadChapterList. Null args change nothing. Returns
     * this for chaining.
     */
    public ChapterListController readArguments(Bundle args) {
        if (args != null) {
            this.bookId = args.getString("bookid");
            this.bookInfo = (BookInfo) args.getSerializable("bookinfo");
            if (this.bookInfo == null) {
                bookInfo = loadBookInfo(bookId);
            }
            this.chapterId = args.getString("chapterid");
            this.isEnd = args.getBoolean("isend", false);
            this.chapters.clear();
            List<ChapterItem> chapters = loadChapterList(bookId);
            if (chapters != null) {
                this.chapters.addAll(chapters);
            }
        }
        return this;
    }
    
    /**
     * placeholderView must be non-null whenever chapterListView is. The file count is recorded
     * even when there is no list view.
     */
    public void initAdapter() {
        mInflater = LayoutInflater.from(mContext);
        if (chapterListView != null) {
            chapterAdapter = new ChapterItemAdapter(this);
            chapterListView.setAdapter(chapterAdapter);
            chapterListView.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);
            restoreSelection();
        }
        chapterFileCount = countChapterFiles(bookId);
    }

    /**
     * Reuses an existing adapter and only refreshes its data, so the list view keeps the same
     * adapter object.
     */
    public void refresh() {
        if (chapterListView != null) {
            if (chapterAdapter == null) {
                chapterAdapter = new ChapterItemAdapter(this);
                chapterListView.setAdapter(chapterAdapter);
            } else {
                chapterAdapter.refreshData();
            }
            chapterListView.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);
            restoreSelection();
        }
        chapterFileCount = countChapterFiles(bookId);
    }
    
    /**
     * A null list is ignored and the current chapters are kept.
     */
    public ChapterListController setChapters(List<ChapterItem> chapters) {
        if (chapters != null) {
            this.chapters.clear();
            this.chapters.addAll(chapters);
        }
        return this;
    }

}
