/*
 * Drives a book's table of contents: it holds the chapter list and book state, picks the free or
 * paid list by feeType, and opens or downloads a chapter when a row is tapped. Callers construct
 * it, call loadFromBundle to read the book id, fee type, starting chapter and source, then
 * initViews, which sets the inflater the adapters need; refreshViews can follow. Adapters and
 * click listeners read its package-private fields directly, and ChapterDownloadListener finishes
 * the download path by calling back into openChapter and the adapters.
 */
package cn.velvinor.bookcity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.service.api.BookInfo;
import cn.velvinor.service.api.ChapterInfo;
import cn.velvinor.service.reading.BookReadManager;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserManager;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.iyd.readeriyd.BookView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChapterListPresenter{
	String bookId;
	BookInfo bookInfo;
	List<ChapterInfo> chapters = new ArrayList<ChapterInfo>();
	int feeType; // 1收费，0免费
	String chapterId;	// 传入的章节号
	/**
	 * 1 means chapters are opened and checked through BookReadManager; any other value uses local
	 * .iyd2 files.
	 */
	int readMode = 0;

	/**
	 * 1 selects the group book directory, BookDao chapter lookup and the "meber_fragment_toc"
	 * fragment; other values use the defaults.
	 */
	int workDir = 0;

	String clickedChapterId = null;
	int clickedIndex;

	Context mContext;
	LayoutInflater mInflater;
	
	ChapterListAdapter freeAdapter;
	PaidChapterListAdapter feeAdapter;
	
	private float scale;
	private String sourceTag;
	private boolean isEnd;
	/**
	 * Number of entries in the book's cache directory when the views were last built; openChapter
	 * compares against it to detect new downloads.
	 */
	private int cachedCount;
	private ChapterListPresenter selfRef;
	BookView bookView;
	
	private ListView normalListView;
	private ListView feeListView;
	
	public ChapterListPresenter(ReaderActivity mContext, List<ChapterInfo> chapterList, int readMode, int workDir, ListView mfreeChapterList, ListView mfeeChapterList) {
		super();

		this.mContext = mContext;
		// Only this constructor takes the reader's BookView; the WebReaderActivity one leaves it
		// null, so openChapter never jumps in place there.
		bookView = mContext.getBookView();

		if (chapterList != null) {
			chapters.clear();
			chapters.addAll(chapterList);
		}
		selfRef = this;
		this.readMode = readMode;
		this.workDir = workDir;
		normalListView = mfreeChapterList;
		feeListView = mfeeChapterList;
	}

	public ChapterListPresenter(WebReaderActivity mContext, List<ChapterInfo> chapterList, int readMode, int workDir, ListView mfreeChapterList, ListView mfeeChapterList) {
		super();

		this.mContext = mContext;

		if (chapterList != null) {
			chapters.clear();
			chapters.addAll(chapterList);
		}
		
		selfRef = this;
		this.readMode = readMode;
		this.workDir = workDir;
		normalListView = mfreeChapterList;
		feeListView = mfeeChapterList;
	}

	final void openChapter(String path, BookInfo c_book, String chapterid) {
		// The in-place jump applies only when the list came from the reader or its menu, a
		// BookView exists and a chapter id is given.
		if ("reader".equals(sourceTag) || "thmenu".equals(sourceTag)) {
			if (bookView != null) {
				// 章节必须存在
				if (chapterid != null) {
					// If the cache directory's file count changed since the last snapshot, the
					// view's content is reset before jumping so newly downloaded chapters are
					// loaded.
					if (cachedCount != countCachedFiles(bookId)) {
						bookView.resetContent();
						bookView.invalidate();
					}
					bookView.jumpToChapter(chapterid);
					bookView.setJumpFlag(true);
					bookView.postInvalidate();
					if(this.workDir == 1){
						((IydBaseActivity)mContext).popFg("meber_fragment_toc");
					}else{
						((IydBaseActivity)mContext).popFg("fragment_toc");
					}	
					
					Intent i = new Intent();
					i.setAction("login_open_pop");
					mContext.sendBroadcast(i);
					return;
				}
			}
		}
		
		// Otherwise start ReaderActivity with CLEAR_TOP; a null path starts it with no data or
		// extras, and a non-null path needs c_book to be non-null.
		Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.setClass(mContext,ReaderActivity.class);
    	if (path!=null) {
    		this.recordRead(c_book.bookId);
    		intent.setAction(Intent.ACTION_VIEW);
    		Bundle bundle = new Bundle();
			bundle.putString("bookname", c_book.name);
			bundle.putString("origin", "interior");
			if(chapterid != null){
				bundle.putString("chapterid", chapterid);
			}
			bundle.putInt("work_dir", workDir);
			bundle.putString("bookId", c_book.bookId);
			intent.putExtras(bundle);

	        intent.setData(Uri.parse(path));
    	}
        mContext.startActivity(intent);
	}
	/**
	 * A directory counts as data only with more than one entry, so a directory holding a single
	 * file gives false; a plain path need only exist.
	 */
	private boolean hasLocalData(String path) {
		boolean dataExist = false;
		File file = new File(path);
		if (file.isDirectory()) {
			if (file.list()!=null && file.list().length>1)
				dataExist = true;
		} else {
			if (file.exists())
				dataExist = true;
		}
		return dataExist;
	}
	/**
	 * Returns 0 for a null or unknown id, the same as for the first chapter.
	 */
	final int indexOfChapter(String ChapterId) {
		if (ChapterId != null) {
			for (int i=0; i<chapters.size(); i++)
				if (ChapterId.equals(chapters.get(i).chapterId))
					return i;
		}
		return 0;
	}
	/**
	 * Always looks under AppConfig.bookRoot with the ".iyd" suffix, whatever workDir is; a missing
	 * directory gives 0.
	 */
	private int countCachedFiles(String bookid) {
		int num = 0;

		File btd = new File(AppConfig.bookRoot + bookid + ".iyd" + "/");
		if (btd.exists() && btd.isDirectory()) {
			File[] fs = btd.listFiles();
			if (fs != null)
				num = fs.length;
		}
		return num;
	}
	/**
	 * Stamps the book's date with the current time in milliseconds as a string, then registers the
	 * book with ShelfManager.
	 */
	private void recordRead(String bookid) {
		//修改数据库中的book文件的时间
		BookDataHelper bdh = new BookDataHelper();

		bdh.updateBookDate(mContext, System.currentTimeMillis() + "", bookid, UserManager.getUSER());
		//登记读书信息
		ShelfManager.getInstance(mContext).fetchAndAddLocal(bookid);
	}

	/**
	 * Returns null for a null or empty id or when no stored book matches; otherwise copies six
	 * fields from the stored entry.
	 */
	final BookInfo loadBookInfo(String bookid) {
		BookInfo bookinfo = null;
		if (bookid != null) {
			if (!bookid.equals("")) {
				//读取bookinfo
				BookDataHelper bdh = new BookDataHelper();	
				BookEntry de = bdh.getBookById(mContext, bookid, UserManager.getUSER());
				if(de!=null){
					bookinfo = new BookInfo();
					bookinfo.bookId =de.bookId;
					bookinfo.name = de.name;
					bookinfo.summary = de.summary;
					bookinfo.author = de.author;
					bookinfo.bookStatus = de.bookStatus;
					bookinfo.bookType = de.bookType;
				}
				
			}
		}
		return bookinfo;
	}
	/**
	 * May return null; loadFromBundle checks before adding.
	 */
	private List<ChapterInfo> loadChapters(String bookid) {
		List<ChapterInfo> chapterlist = null;
		if(workDir == 1){
			BookDao bd = new BookDao();
			chapterlist= bd.getChapters(mContext, bookid, UserManager.getUSER());
		}else{
			BookDataHelper bdh = new BookDataHelper();
			chapterlist =  bdh.listChapters(mContext, bookid, UserManager.getUSER()); 
		}
		
		return chapterlist;
	}
	/**
	 * Returns null for a null or empty id; workDir 1 uses the group directory.
	 */
	final String getBookPath(String bookid) {
		if (bookid != null) {
			if (!bookid.equals("")) {
				if(workDir == 1){
					return AppConfig.getGroupBookDirectory(bookid);
				}else{
					return AppConfig.getBookDir(bookid);
				}
			}
		}
		return null;
	}

	private void scrollNormalToCurrent() {
		if (normalListView == null || freeAdapter == null) {
			return;
		}
		normalListView.setSelected(true);

		int refer = 0;
		// isEnd scrolls to the last chapter, otherwise to the passed chapter, or to index 0 when
		// it is absent or unknown.
		if (isEnd) {
			refer = chapters.size()-1;
		} else {
			if (chapterId != null)
				refer = indexOfChapter(chapterId);
		}
		normalListView.setSelection(refer);
	}
	private void scrollFeeToCurrent() {
		if (feeAdapter == null || feeListView == null) {
			return;
		}
		feeListView.setSelected(true);
		int refer = 0;
		if (isEnd) {
			refer = chapters.size()-1;
		} else {
			if (chapterId != null)
				refer = indexOfChapter(chapterId);
		}
		feeListView.setSelection(refer);
	}

	/**
	 * The local check joins the book path, the chapter id and ".iyd2", for example the book
	 * directory plus "c12.iyd2", and tests it with hasLocalData.
	 */
	final boolean isChapterReady(String bookid, String chapterid) {
		if(readMode==1){
			return isWebChapterReady(bookid, chapterid);
		}else{
			String repath = getBookPath(bookid) + chapterid + ".iyd2";
			return hasLocalData(repath);
		}
		
	}
	/**
	 * Builds a BookReadManager and scans its whole chapter list for a matching id on every call;
	 * null or empty ids give false.
	 */
	private boolean isWebChapterReady(String bookid, String chapterid) {
		if (bookid != null && !bookid.equals("") && chapterid != null && !chapterid.equals("")) {
			BookReadManager util = new BookReadManager(mContext,workDir);
			List<cn.velvinor.webreader.reader.WebChapterInfo> list = util.getChapterList(bookid);
			
			if (list != null) {
				for (cn.velvinor.webreader.reader.WebChapterInfo c : list) {
					if (c != null) {
						if (chapterid.equals(c.chapterId)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	public void downloadChapter(int chapterindex, String chapterid) { 
		// Does nothing without a book id; a book already downloading or no network shows a toast
		// and stops before any listener is registered.
		if (bookId != null) {
			// 此书是否已在下载队列中
			if (BookDownLoadUtil.isDownloading(bookId)) {
				ToastUtil.createFromResource(R.string.str_cur_book_is_downloading,Toast.LENGTH_SHORT).show();
				return;
			}
			if (!AppConfig.isAvailable()) {
				ToastUtil.createFromResource(R.string.str_neterror_nonet,Toast.LENGTH_SHORT).show();
				return;
			}
			((IydBaseActivity)mContext).showGetNetDataDialog(bookId);
			((IydBaseActivity)mContext).mDownloadHashMap.put(bookId, new ChapterDownloadListener(ChapterListPresenter.this, chapterid));			
			
			// ChapterDownloadListener resends these same extras on status 13, so keep both in step.
			Bundle b = new Bundle();
			b.putString("bookid",bookId);
			b.putString("packorder","0");
			b.putString("chapterid",chapterid);
			b.putString("confirmMode", "confirm");
			b.putBoolean("getbookinfo", true);
			b.putInt("work_dir", workDir);
			Intent i = new Intent(mContext,BookDownloadService.class);
			i.putExtras(b);
			mContext.startService(i);
		}
	}
	/**
	 * Creates only the adapter for the current feeType and hides the other list, so both list
	 * views must be non-null when the chosen one is.
	 */
	public void initViews() {
		scale = mContext.getResources().getDisplayMetrics().density;
		mInflater = LayoutInflater.from(mContext);
		
		if(feeType == 1){
			if(feeListView != null){
				feeAdapter = new PaidChapterListAdapter(this);			
				feeListView.setAdapter(feeAdapter);	
				feeListView.setVisibility(View.VISIBLE);
				normalListView.setVisibility(View.GONE);
				scrollFeeToCurrent();
			}
		}else{
			if(normalListView != null){
				freeAdapter = new ChapterListAdapter(this);			
				normalListView.setAdapter(freeAdapter);	
				normalListView.setVisibility(View.VISIBLE);
				feeListView.setVisibility(View.GONE);
				scrollNormalToCurrent();
			}
		}
	
		// Snapshot compared later in openChapter.
		cachedCount = countCachedFiles(bookId);
	}

	/**
	 * Reuses an existing adapter through refreshData, creating one only if missing; relies on
	 * initViews having set the inflater.
	 */
	public void refreshViews() {
		if(feeType == 1){
			if(feeListView != null){
				if(feeAdapter == null){
					feeAdapter = new PaidChapterListAdapter(this);			
					feeListView.setAdapter(feeAdapter);
				}else{
					feeAdapter.refreshData();
				}
				feeListView.setVisibility(View.VISIBLE);
				normalListView.setVisibility(View.GONE);
				scrollFeeToCurrent();
			}
		}else{
			if(normalListView != null){
				if(freeAdapter == null){
					freeAdapter = new ChapterListAdapter(this);			
					normalListView.setAdapter(freeAdapter);	
				}else{
					freeAdapter.refreshData();
				}
				normalListView.setVisibility(View.VISIBLE);
				feeListView.setVisibility(View.GONE);
				scrollNormalToCurrent();
			}
		}
		cachedCount = countCachedFiles(bookId);
	}

	/**
	 * feetype defaults to 0, the free list; stored chapters are loaded only when the constructor
	 * supplied none, and a missing "bookinfo" is read from the database.
	 */
	public ChapterListPresenter loadFromBundle(Bundle bundle) {
		if (bundle != null) {
			bookId = bundle.getString("bookid");
			bookInfo = (BookInfo)bundle.getSerializable("bookinfo");
			if (bookInfo == null)
				bookInfo = loadBookInfo(bookId);

			feeType = bundle.getInt("feetype");

			chapterId = bundle.getString("chapterid");
			isEnd = bundle.getBoolean("isend", false);

			sourceTag = bundle.getString("wherecome");

			if (chapters.isEmpty()) {
				List<ChapterInfo> mlist = loadChapters(bookId);
				if (mlist != null)
					chapters.addAll(mlist);
			}	
		}
		return this;
	}

	/**
	 * A null list is ignored; adapters see the new chapters only after refreshViews or
	 * refreshData.
	 */
	public ChapterListPresenter setChapters(List<ChapterInfo> chapterlist) {
		if (chapterlist != null) {
			chapters.clear();
			chapters.addAll(chapterlist);
		}
		return this;
	}
}
