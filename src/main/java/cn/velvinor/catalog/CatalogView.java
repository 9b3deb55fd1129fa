/*
 * Builds and drives the reader's table-of-contents tab, choosing by viewMode between web reader
 * chapters (1), a PDF outline (3) and the book view's chapters (any other value). init inflates
 * the layout and the list headers. refreshData then picks the book and either shows a plain
 * adapter list or hands both list views to a ChapterListPresenter or ChapterListController loader.
 * Requests go through one lazily created ApiRequest bound to netHandler. onChapterDataReceived and
 * onChapterListReceived cache md5, update flag and update time in the "chapter" SharedPreferences
 * and post UI work with runOnUiThread. bookInfo, isCloudBook and listLoaded are shared state read
 * across these steps.
 */
package cn.velvinor.catalog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookDownloadManager;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.ChapterListController;
import cn.velvinor.bookcity.ChapterListPresenter;
import cn.velvinor.bookcity.DownloadRecord;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.mupdf.OutlineActivityData;
import cn.velvinor.mupdf.OutlineAdapter;
import cn.velvinor.mupdf.OutlineItem;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.service.api.BookInfo;
import cn.velvinor.service.api.ChapterData;
import cn.velvinor.service.api.ChapterInfo;
import cn.velvinor.service.api.ChapterListResult;
import cn.velvinor.service.strings.StringFormatter;
import cn.velvinor.ui.FocusRequestingListView;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.PullToRefreshView;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.user.UserManager;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.iyd.readeriyd.BookView;

import java.util.Calendar;
import java.util.List;

public class CatalogView extends BaseTabView{
	/**
	 * Holds the plain adapter lists and, with catalogListView, is handed to the loaders;
	 * updateScrollbarState decides which of the two is visible.
	 */
	FocusRequestingListView chapterListView = null;
	FocusRequestingListView catalogListView = null;
	ChapterAdapter chapterAdapter = null;
	WebChapterAdapter webChapterAdapter = null;
	ScrollView scrollNoToc = null;
	private ScrollView layoutBgScrollView;
	String bookId = null;
	private String sourceUrl = null;
	String chapterId = null;
	BookInfo bookInfo = null;
	/**
	 * initChapterLoader builds one of these two loaders per call: the cloud one only when a reader
	 * activity exists and isCloudBook is true.
	 */
	public ChapterListPresenter localChapterLoader = null;
	public ChapterListController cloudChapterLoader = null;
	/**
	 * Set true by showChapterList and cleared by initChapterLoader; updateScrollbarState reads it
	 * to choose the visible list.
	 */
	private boolean listLoaded = false;
	FlagSource callback = null;
	private ApiRequest netService;
	private PullToRefreshView pullToRefreshView;
	private WaitingDialog loadingDialog;
	private TextView emptyTipView;
	private Button downloadButton;//下载本书的button
	LinearLayout noTocLayout;
	Button downloadAllButton;

	/** Whether the shown list is scrolled to its top (set by the scroll listeners). */
	boolean listAtTop = true;
	/**
	 * Screen height minus a 50dp bottom bar, and minus the status bar when that is shown; filled
	 * by computeContentHeight.
	 */
	int contentHeight = 0;
	boolean chapterLoadPending = false;
	/**
	 * Taken from the callback's getReaderFlag in init: 1 selects the web reader, 3 the PDF
	 * outline, any other value the book view.
	 */
	int viewMode = 0;
	private OutlineAdapter outlineAdapter = null;
	/**
	 * Outline entries for viewMode 3; a list position maps to index position minus one because of
	 * the header row.
	 */
	OutlineItem mItems[];
	ReaderActivity readerActivity;
	WebReaderActivity webReaderActivity;
	/**
	 * Set in refreshData when the book has a download record, whose cmBookId becomes sourceUrl.
	 */
	boolean isCloudBook = false;
	BookView bookView;
	private final int defaultMode = 0;
	private TextView updateTimeView = null;
	private TextView updateTimeView2;
	/**
	 * CatalogHandler switches on these request codes, so the three values must stay distinct.
	 */
	static final int UPDATE_CHAPTER = 0;
	/**
	 * Receives the replies of every request posted through netService.
	 */
	Handler netHandler = new CatalogHandler(this);
	/** 刷新章节列表的请求码 */
	static final int TAG_UPDATE_CM_CHAPTERS = 5445;
	static final int NET_TAG_CHECK_FULL = 5442;

	/**
	 * Used by the book-view reader; bookView is read once here, so later calls see the view
	 * present at construction.
	 */
	public CatalogView(ReaderActivity activity, Bundle bundle,
			FlagSource callback) {
		super(activity, bundle);
		this.callback = callback;
		this.readerActivity = activity;
		this.bookView = activity.getBookView();
	}

	/**
	 * Used by the web reader; bookView stays null, so in the default mode refreshData falls
	 * through to showChapterList.
	 */
	public CatalogView(WebReaderActivity webReaderActivity,Bundle bundle,
					   FlagSource callback) {
		super(webReaderActivity, bundle);
		this.callback = callback;
		this.webReaderActivity = webReaderActivity;
	}

	/**
	 * Reads the fee type cached under feetypebookid_<id>. A missing, empty or non-numeric value
	 * yields 13; for example "2" gives 2 and "x" gives 13.
	 */
	public static int getFeeType(String bookId){
		int feetype=13;
		String key="feetypebookid_"+bookId;
		String feeType = ReadingJoyApp.sysService.getString(key,null);
		if(feeType==null||feeType.equals("")){

		}else{
			try {
				feetype=Integer.valueOf(feeType);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return feetype;
	}

	/**
	 * Copies id, name, author, status and type from the current user's stored book row into a new
	 * BookInfo. Returns null for an empty id, an absent row or any exception. feeType is left for
	 * callers to fill.
	 */
	final BookInfo loadBookInfo(String targetBookId) {
		if (targetBookId == null || targetBookId.equals("")) {
			return null;
		}
		BookInfo bookInfo = null;
		String[] myArgs = { targetBookId };

		try {
			BookEntry entry = new BookDataHelper().getBookById(context,targetBookId, UserManager.getUSER());
			if (entry != null) {
				bookInfo = new BookInfo();
				bookInfo.bookId = entry.bookId;
				bookInfo.name = entry.name;
				bookInfo.author = entry.author;
				bookInfo.bookStatus = entry.bookStatus;
				bookInfo.bookType = entry.bookType;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bookInfo;
	}

	static void logDebug(String message) {
		ReadingJoyApp.logService.log("[COMMON]", "[DEBUG]",
				"CatalogView " + message, false);
	}

	/**
	 * Splits the raw reply at each "}{" boundary and hands the pieces to a ChapterListParseTask
	 * started here.
	 */
	final void parseChapterList(Message msg) {
		if (msg.obj != null) {
			String resultStr = msg.obj.toString();
			String[] arr = ApiHelper.split(resultStr, "}{");
			ChapterListParseTask task = new ChapterListParseTask(this,
					arr);
			task.start();
		}
	}

	/**
	 * Only starts a CmChapterTask with the raw reply text; any further parsing is left to that
	 * task.
	 */
	final void handleCmChapterMessage(Message msg) {
		logDebug("handlerUpdateCmChapter: start");
		if (msg.obj != null) {
			String resultStr = msg.obj.toString();
			CmChapterTask task = new CmChapterTask(this, resultStr);
			task.start();
			logDebug("handlerUpdateCmChapter: end");
		}
	}

	/**
	 * If the book is already downloading, this only shows a toast with its name, or with its id
	 * when no stored row exists. Otherwise it starts BookDownloadService for all chapters and
	 * registers a DownloadCallback under the book id. context must be an IydBaseActivity for the
	 * casts below.
	 */
	final void onDownloadClick() {
		if (BookDownLoadUtil.isDownloading(bookId)) {
			final BookInfo bookInfo = loadBookInfo(bookId);
			if (bookInfo != null) {
				ToastUtil.createFromText(StringFormatter.stringSprintf(
						context.getString(R.string.str_book_is_downloading), bookInfo.name),
						0).show();
			} else {
				ToastUtil.createFromText(StringFormatter.stringSprintf(
						context.getString(R.string.str_book_is_downloading), bookId),
						0).show();
			}
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("bookid", bookId);
			bundle.putBoolean("getbookinfo", false);
			bundle.putBoolean("mIsAllChapterDownload",
					true);
			bundle.putInt("work_dir", 0);
			Intent intent = new Intent(context,
					BookDownloadService.class);
			intent.putExtras(bundle);
			context.startService(intent);
			((IydBaseActivity)context).showGetNetDataDialog(bookId);
			((IydBaseActivity) context).mDownloadHashMap.put(bookId, new DownloadCallback(this));
		}
	}

	/**
	 * True when the current user's stored chapter list for the book holds at least one non-null
	 * entry. An empty id or any exception gives false.
	 */
	private boolean hasLocalChapters(String bookId) {
		if (bookId == null || bookId.equals("")) {
			return false;
		}

		boolean hasChapter = false;
		String[] myArgs = { bookId, UserManager.getUSER() };

		int index=0;
		try {
			List<ChapterInfo> chapters = new BookDataHelper().listChapters(context, bookId,UserManager.getUSER());
			for(index=0;index<chapters.size();index++){
				ChapterInfo chapter = chapters.get(index);
				if(chapter!=null){
					hasChapter = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasChapter;
	}

	/**
	 * A book counts as outdated until chapter_updated_<id> is stored true, which the two receive
	 * methods do after caching a new md5.
	 */
	private boolean isChapterOutdated(String _bookId){
		 SharedPreferences setting = context.getSharedPreferences("chapter", Context.MODE_PRIVATE);
		 return !setting.getBoolean("chapter_updated_" + _bookId, false);
	}

	/**
	 * 显示loading
	 */
	final void showLoading(){
		loadingDialog = WaitingDialog.createSimple(context, "更新中，请稍候...");
		loadingDialog.show();
	}

	/**
	 * hide loading
	 */
	final void hideLoading(){
		if (loadingDialog!=null&&loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}

	private String formatUpdateTime(long updateTime){
		// Counts whole 24-hour periods, not calendar days: 23 hours ago gives 0 and 30 hours ago
		// gives 1.
		long interval = (System.currentTimeMillis() - updateTime) / (24 * 60 * 60 * 1000);
		Calendar instance = Calendar.getInstance();
		instance.setTimeInMillis(updateTime);

		int year = instance.get(Calendar.YEAR);
		String y = year+"";

		String M = "";
		// Calendar months start at 0, hence the +1. Values below 10 get a leading zero, so month 3
		// becomes "03".
		int month = (instance.get(Calendar.MONTH)+1);
		if(month>9){
			M = month+"";
		}else{
			M = "0"+month;
		}

		String d = "";
		int day = instance.get(Calendar.DAY_OF_MONTH);
		if (day > 9) {
			d = day + "";
		} else {
			d = "0" + day;
		}
		int hour = instance.get(Calendar.HOUR_OF_DAY);
		String h = "";
		if (hour > 9) {
			h = hour + "";
		} else {
			h = "0" + hour;
		}
		int minute = instance.get(Calendar.MINUTE);
		String m = "";
		if (minute > 9) {
			m = minute + "";
		} else {
			m = "0" + minute;
		}
		String time = "";
		// Intervals 0, 1 and 2 use a relative day label with hh:mm; anything older falls back to
		// yyyy-MM-dd hh:mm.
		if (interval == 0) {
			time = "今天" + h +":"+m;
		} else if (interval == 1) {
			time = "昨天" + h +":"+m;
		} else if (interval == 2) {
			time = "前天" + h +":"+m;
		} else {
			time = y+"-"+M+"-"+d+" "+h+":"+m;
		}
		return "最后更新：" + time;
	}
	
	/**
	 * Reads the current book and chapter from the active reader and decides whether the catalog
	 * uses a plain adapter list or a loader.
	 */
	private void refreshData(){
		if (viewMode == 1) {
			if ((webReaderActivity != null) && (webReaderActivity.readerView != null)) {
				this.bookId = webReaderActivity.readerView.getBookId();
				if (webReaderActivity.readerView.getCurrentConfig() != null) {
					this.chapterId = webReaderActivity.readerView.getCurrentConfig().getChapterId();
				}
				this.bookInfo = loadBookInfo(bookId);
				// Books with no stored row, or with the "本机" or "import" status, get the plain
				// list. Other books use the loader only when local chapters exist and are not
				// outdated.
				if ((bookInfo == null || "本机".equals(bookInfo.bookStatus))
						|| "import".equals(bookInfo.bookStatus)) {
					this.showChapterList();
				} else {
					bookInfo.feeType = getFeeType(bookInfo.bookId);
					boolean outdated = isChapterOutdated(bookId);
					if (hasLocalChapters(bookId)&&!outdated) {
						this.initChapterLoader();
					} else {
						// Otherwise the plain list is shown at once and WebLoadTask is queued on
						// the UI thread.
						this.showChapterList();
						if(callback != null) {
							Activity activity = (Activity)context;
							activity.runOnUiThread(new WebLoadTask(this));
						} //endif
					} //endif
				} //endif
			} else {
				this.showChapterList();
			} //endif
		} else if (viewMode == 3) {
			// Without a core nothing is shown. The cached outline is replaced only by a non-null
			// one, so a null result keeps the last outline.
			if (MuPDFActivity.core != null) {
				OutlineItem items[] = MuPDFActivity.core.getOutline();
				if (items != null) {
					OutlineActivityData.get().items = items;
				}
				
				mItems = OutlineActivityData.get().items;
				this.showChapterList();
			}
		} else  {
			if (bookView != null && bookView.isBookLoaded()) {
				this.bookId = bookView.getBookId();
				// A download record marks the book as a cloud book and supplies sourceUrl for
				// onChapterListReceived.
				DownloadRecord downloadEntry = new BookDataHelper().getCmBook(context,bookId, UserManager.getUSER());
				if(downloadEntry == null){
					this.isCloudBook = false;
				}else{
					this.sourceUrl = downloadEntry.cmBookId;
					this.isCloudBook = true;
				}
				this.chapterId = bookView.getChapterId();
				this.bookInfo = loadBookInfo(bookId);
				if ((bookInfo == null || "本机".equals(bookInfo.bookStatus))
						|| "import".equals(bookInfo.bookStatus)) {
					this.showChapterList();
				} else {
					bookInfo.feeType = getFeeType(bookInfo.bookId);
					boolean outdated =isChapterOutdated(bookId);
					if (hasLocalChapters(bookId)&&!outdated){
						this.initChapterLoader();
					} else {
						this.showChapterList();
						if(callback != null) {
							Activity activity = (Activity)context;
							activity.runOnUiThread(new CloudLoadTask(this));
						} //endif
					}

					// For fee type 1 or 13 on a non-cloud book, a resource request with code 9 is
					// posted through handler rather than netHandler.
					if ((bookInfo.feeType == 1 || bookInfo.feeType == 13)
							&& !isCloudBook) {
						new ApiRequest(context, handler)
								.post("http://server.example/mobile/serverx/android/5.8",
										ApiHelper.buildResourceParams(bookInfo.bookId), 9);
					}
				} //endif
			} else {
				this.showChapterList();
			} //endif
		} //endif
	}
	
	/**
	 * Builds a fresh adapter for the current mode, attaches it and its click listener to
	 * chapterListView, and marks the list loaded.
	 */
	private void showChapterList() {
		chapterListView.setVisibility(View.VISIBLE);
		catalogListView.setVisibility(View.GONE);
		if (viewMode == 1) {
			webChapterAdapter = new WebChapterAdapter(this);
			// A count of 0 or 1 is treated as no table of contents, so the empty tip and the
			// no-TOC layout replace both lists.
			if (webChapterAdapter.getCount()==0 || (webChapterAdapter.getCount()==1)){
				chapterListView.setVisibility(View.GONE);
				catalogListView.setVisibility(View.GONE);
				emptyTipView.setText("本书没有目录信息");
				scrollNoToc.setVisibility(View.VISIBLE);
				noTocLayout.setVisibility(View.VISIBLE);
			} else {
				scrollNoToc.setVisibility(View.GONE);
				noTocLayout.setVisibility(View.GONE);
			}
			chapterListView.setAdapter(webChapterAdapter);
			chapterListView.setOnItemClickListener(new ChapterClickListener(this));
			// Scrolls to the position the adapter reports as selected.
			chapterListView.setSelection(webChapterAdapter.getSelectedPosition());
		} else if(viewMode == 3){
			outlineAdapter = new OutlineAdapter(LayoutInflater.from(context), mItems);
			if (outlineAdapter.getCount() == 0) {
				noTocLayout.setVisibility(View.VISIBLE);
			} else {
				noTocLayout.setVisibility(View.GONE);
			}
			chapterListView.setAdapter(outlineAdapter);
			chapterListView.setVisibility(View.VISIBLE);
			catalogListView.setVisibility(View.GONE);
			chapterListView.setOnItemClickListener(new ChapterItemClickListener(this));
		} else {
			chapterAdapter = new ChapterAdapter(this);
			if (chapterAdapter.getCount()==0 || (chapterAdapter.getCount()==1)){
				chapterListView.setVisibility(View.GONE);
				catalogListView.setVisibility(View.GONE);
				emptyTipView.setText("本书没有目录信息");
				scrollNoToc.setVisibility(View.VISIBLE);
				noTocLayout.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams layoutParams = noTocLayout.getLayoutParams();
				layoutParams.height = ScreenUtil.getScreenHeight();
				noTocLayout.setLayoutParams(layoutParams);
			} else {
				scrollNoToc.setVisibility(View.GONE);
				noTocLayout.setVisibility(View.GONE);
			}
			chapterListView.setAdapter(chapterAdapter);
			chapterListView.setOnItemClickListener(new ChapterListClickListener(this));
		}
		this.listLoaded = true;
	}
	
	/**
	 * Clears listLoaded, builds a loader, and passes it a bundle with book id, info, fee type,
	 * current chapter and origin "reader". With no bookInfo it falls back to the plain list.
	 */
	private void initChapterLoader() {
		refreshUpdateTime();
		if (bookInfo == null) {
			this.showChapterList();
		} else {
			this.listLoaded = false;
			bookInfo.feeType = getFeeType(bookInfo.bookId);
			// isCloudBook is only set true in the book-view path, where readerActivity exists, so
			// the isCloudBook test below always finds the loader built here.
			if (readerActivity != null) {
				if(isCloudBook){
					cloudChapterLoader = new ChapterListController(readerActivity, null,
							this.catalogListView, this.chapterListView);
				}else{
					localChapterLoader = new ChapterListPresenter(readerActivity, null,
							this.viewMode,
							this.defaultMode, this.catalogListView, this.chapterListView);
				}

			} else {
				localChapterLoader = new ChapterListPresenter(
						webReaderActivity, null, this.viewMode,
						this.defaultMode, this.catalogListView, this.chapterListView);
			} // endif
			Bundle bundle = new Bundle();
			bundle.putString("bookid", bookId);
			bundle.putSerializable("bookinfo", bookInfo);
			bundle.putInt("feetype",bookInfo.feeType);
			bundle.putString("chapterid", chapterId);
			bundle.putString("wherecome", "reader");
			
			this.catalogListView.setVisibility(View.VISIBLE);
			this.chapterListView.setVisibility(View.VISIBLE);
			if (isCloudBook) {
				this.cloudChapterLoader.readArguments(bundle);
				this.cloudChapterLoader.initAdapter();
			} else {
				this.localChapterLoader.loadFromBundle(bundle);
				this.localChapterLoader.initViews();
			}

			// The no-TOC views are hidden once a visible list reports rows; if neither list has
			// rows, their state is left as it was.
			if(catalogListView != null
					&& (catalogListView.getCount() != 0)
					&& (catalogListView.getVisibility() == View.VISIBLE)){
				scrollNoToc.setVisibility(View.GONE);
				noTocLayout.setVisibility(View.GONE);
			} else if(chapterListView != null
					&& (chapterListView.getCount() != 0)
					&& (chapterListView.getVisibility() == View.VISIBLE)){
				scrollNoToc.setVisibility(View.GONE);
				noTocLayout.setVisibility(View.GONE);
			}
		} // endif
	}
	
	/**
	 * Shows exactly one list. catalogListView is shown when listLoaded is false and bookInfo is
	 * null or its fee type is not 1; chapterListView is shown in every other case.
	 */
	private void updateScrollbarState() {
		chapterListView.setScrollbarFadingEnabled(true);
		catalogListView.setScrollbarFadingEnabled(true);
		if ((!this.listLoaded)
				&& (bookInfo == null || bookInfo.feeType != 1)) {
			this.chapterListView.setVisibility(View.GONE);
			this.catalogListView.setVisibility(View.VISIBLE);
		} else {
			this.chapterListView.setVisibility(View.VISIBLE);
			this.catalogListView.setVisibility(View.GONE);
		} // endif
	}

	/**
	 * Each list gets its own header view, since a view can have only one parent. updateTimeView
	 * must be set before refreshUpdateTime, which writes to it.
	 */
	private void addHeaderView() {
		View headerView = android.view.View.inflate(context, R.layout.catalog_header, null);
		updateTimeView = (TextView) headerView.findViewById(R.id.chapter_update_time);
		refreshUpdateTime();
		chapterListView.addHeaderView(headerView);
		View headerView2 = android.view.View.inflate(context, R.layout.catalog_header, null);
		updateTimeView2 = (TextView) headerView2.findViewById(R.id.chapter_update_time);
		// Copies the text already formatted for the first header; later refreshUpdateTime calls
		// keep the two in step.
		updateTimeView2.setText(updateTimeView.getText());
		catalogListView.addHeaderView(headerView2);

	}

	/**
	 * Shows the stored last update time of the current book's chapter list in the header.
	 */
	final void refreshUpdateTime() {
		ScreenUtil.init(context);
		if (bookId != null && !bookId.equals("")) {
			SharedPreferences setting = context.getSharedPreferences("chapter", Context.MODE_PRIVATE);
			long updateTime = setting.getLong("chapter_update_time_" + bookId, 0L);
			// 0 is also the default for an absent key, so a book with no saved update gets an
			// empty header.
			if (updateTime == 0L) {
				updateTimeView.setText("");
			} else {
				updateTimeView.setText(formatUpdateTime(updateTime));
			}
		} else {
			updateTimeView.setText("");
		}
		// updateTimeView2 is still null on the first call from addHeaderView, before the second
		// header exists.
		if (updateTimeView2 != null) updateTimeView2.setText(updateTimeView.getText());
	}

	/**
	 * Does nothing without a callback. An OutOfMemoryError while inflating the root returns early,
	 * leaving every view field unset.
	 */
	public void init() {
		if (callback != null) {
			this.viewMode = callback.getReaderFlag();
			try {
				rootView = (ViewGroup) View.inflate(context, R.layout.reader_catalogue_parent, null);
			} catch (OutOfMemoryError e){
				e.printStackTrace();
				return;
			}
			// The catalogue body lives inside the pull-to-refresh container, so every view below
			// is looked up in body.
			pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToView);
			View body = View.inflate(context, R.layout.reader_catalogue, null);
			pullToRefreshView.addBodyView(body);
			TextView tvTitle = (TextView) body.findViewById(R.id.title);
			tvTitle.setBackgroundResource(R.drawable.title_layout_bg);
			layoutBgScrollView = (ScrollView) body
					.findViewById(R.id.layout_bg);
			ViewGroup.LayoutParams layoutParams2 = layoutBgScrollView.getLayoutParams();
			layoutParams2.height = ScreenUtil.getScreenHeight();
			layoutBgScrollView.setLayoutParams(layoutParams2);
			
			scrollNoToc = (ScrollView) body.findViewById(R.id.scroll_layout_notoc);
			noTocLayout = (LinearLayout) body.findViewById(R.id.layout_notoc);
			emptyTipView = (TextView) body.findViewById(R.id.null_tishi);

			chapterListView = (FocusRequestingListView) body.findViewById(R.id.ListView01);
			catalogListView =(FocusRequestingListView) body.findViewById(R.id.ListView_01);
			
			addHeaderView();
			
			downloadButton = (Button) body.findViewById(R.id.button_download);
			
			// Runs before refreshData, while listLoaded is false and bookInfo is null, so
			// catalogListView shows until a list is chosen.
			this.updateScrollbarState();
			this.refreshData();

			this.computeContentHeight();
			// Posts with this.bookId, so it must follow refreshData, which sets the id.
			checkFullDownload();

			// CatalogHandler sets this button's visibility when the full-book reply arrives, so it
			// must be assigned before that reply is handled.
			downloadAllButton = (Button) body.findViewById(R.id.download_all_chapter);
			downloadAllButton.setTextColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.tv_common));
			downloadAllButton.setOnClickListener(new DownloadAllClickListener(this));
			catalogListView.setOnScrollListener(new CatalogScrollListener(this));
			chapterListView.setOnScrollListener(new ChapterListScrollListener(this));
			pullToRefreshView.setOnRefreshListener(new RefreshListener(this));
			pullToRefreshView.setCallback(new LoadMoreListener(this));
		} // endif
	}

	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform's status_bar_height dimension by name; result stays 0 when the
		// resource is not found.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	public void computeContentHeight() {
		Rect frame = new Rect();
		((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = getStatusBarHeight();
		// For example, a 1920px screen with a 150px bar and a 60px status bar gives 1710 when
		// LayoutStyleStatus is true and 1770 otherwise.
		int bottomLayoutHeight = ScreenUtil.dipToPx(50);
		boolean showStatusBar = ReadingJoyApp.sysService.getBoolean("LayoutStyleStatus",false);
		if (showStatusBar) {
			this.contentHeight = ScreenUtil.getScreenHeight() - statusBarHeight - bottomLayoutHeight;
		} else {
			this.contentHeight = ScreenUtil.getScreenHeight() - bottomLayoutHeight;
		}
	}

	/**
	 * Does nothing until init has created pullToRefreshView.
	 */
	public void stopRefresh(){
		if(pullToRefreshView != null) {
			pullToRefreshView.onRefreshComplete();
		}
	}

	/**
	 * Ends the pull refresh and reloads the chapter list when local chapters exist.
	 */
	public void refreshChapterList() {
		if (pullToRefreshView != null) {
			pullToRefreshView.onRefreshComplete();
		}
		// Only modes 0 and 1 with local chapters reload. Every other case just ends the refresh
		// and dismisses the dialog.
		if (viewMode == 1) {
			if (webReaderActivity != null && webReaderActivity.readerView != null
					&& hasLocalChapters(webReaderActivity.readerView.getBookId())) {
				// An existing loader refreshes in place; otherwise one is built now and the
				// visible list is chosen again.
				if (localChapterLoader != null) {
					refreshUpdateTime();
					localChapterLoader.refreshViews();
				} else {
					initChapterLoader();
					updateScrollbarState();
				}
			}
		} else if (viewMode == 0 && bookView != null && hasLocalChapters(bookView.getBookId())) {
			if (isCloudBook) {
				if (cloudChapterLoader != null) {
					refreshUpdateTime();
					cloudChapterLoader.refresh();
				} else {
					initChapterLoader();
					updateScrollbarState();
				}
			} else if (localChapterLoader != null) {
				refreshUpdateTime();
				localChapterLoader.refreshViews();
			} else {
				initChapterLoader();
				updateScrollbarState();
			}
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Reuses the single lazily created ApiRequest. The reply returns to CatalogHandler as
	 * UPDATE_CHAPTER, which passes it to parseChapterList.
	 */
	final void requestChapters() {
		if (netService == null){
			netService = new ApiRequest(context, netHandler);
		}

		netService.post("http://server.example/mobile/serverx/android/5.8",
				ApiHelper.buildPageParams(bookId, 0, 99999), UPDATE_CHAPTER);
	}

	/**
	 * Like requestChapters, but the reply returns as TAG_UPDATE_CM_CHAPTERS and reaches
	 * handleCmChapterMessage.
	 */
	final void updateCmChapter() {
		logDebug("updateCmChapter: start");
		if (netService == null){
			netService = new ApiRequest(context, netHandler);
		}
		netService
				.post("http://server.example/mobile/serverx/android/5.8",
						ApiHelper.buildPagedChapterParams(bookId, null, 99999), TAG_UPDATE_CM_CHAPTERS
				);
		logDebug("updateCmChapter: end");
	}

	/**
	 * Stores the current time as chapter_update_time_<id>, which refreshUpdateTime reads back for
	 * the header.
	 */
	private void saveUpdateTime() {
		SharedPreferences setting = context.getSharedPreferences("chapter", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putLong("chapter_update_time_" + bookId, System.currentTimeMillis());
		editor.commit();
	}

	/**
	 * 检查是否已经全本购买
	 */
	private void checkFullDownload() {
		if (netService == null) {
			netService = new ApiRequest(context, netHandler);
		}
		netService.post("http://server.example/mobile/serverx/android/5.8", ApiHelper.buildResourceOnlyParams(this.bookId), NET_TAG_CHECK_FULL);
	}

	/**
	 * The bytes are decoded with the platform default charset. Null or empty input returns without
	 * posting any UI task.
	 */
	public void onChapterDataReceived(byte[] chapterList) {
		if ((chapterList == null)
				|| (chapterList.length == 0)){
			return;
		}

		try {
			ChapterData chapterData = ApiHelper.parseChapterInfo(new String(chapterList),
					0, this.bookId, context);
			SharedPreferences setting = context.getSharedPreferences("chapter", Context.MODE_PRIVATE);
			String old_md5 = setting.getString("chapter_md5_" + bookId, "");
			
			// The time is saved before the result is checked, so an empty parse still counts as an
			// update.
			saveUpdateTime();
			
			// No chapters, or a missing list view, posts ChapterFailTask instead of
			// ChapterDataTask.
			if (chapterData == null || chapterData.chapters == null
					|| chapterData.chapters.length == 0 || catalogListView == null
					|| chapterListView == null) {
				Activity activity = (Activity) context;
				activity.runOnUiThread(new ChapterFailTask(this));
			} else {
				Activity activity = (Activity) context;
				activity.runOnUiThread(new ChapterDataTask(this, chapterData));

				// cache the new chapter list when its md5 changed
				if (chapterData != null && chapterData.md5 != null
						&& !chapterData.md5.equals("")) {
					if (!chapterData.md5.equals(old_md5)) {
						SharedPreferences.Editor editor = setting.edit();
						// Nothing from this editor is saved until commit. If addMissingChapters or
						// writeBookList throws, the old md5 and flag stay, and the next reply
						// repeats the work.
						editor.putBoolean("chapter_updated_" + bookId, false);
						
						BookDownloadManager.getInstance().addMissingChapters(this.bookId, chapterData.chapters, 0);
						BookDownloadManager.getInstance().writeBookList(readerActivity, this.bookId, 0);
						editor.putString("chapter_md5_" + bookId, chapterData.md5);
						editor.putBoolean("chapter_updated_" + bookId, true);
						editor.commit();
					}
				}
			}// endif
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			((Activity) context).runOnUiThread(new ChapterFailTask(this));
		}
	}

	/**
	 * Parses the cloud list using the sourceUrl set in refreshData. A non-null result with no
	 * chapters posts both ChapterListFailTask and ChapterListTask, in that order.
	 */
	public void onChapterListReceived(String json) {
		logDebug("updateCmChapterList: start");
		if (TextUtils.isEmpty(json)){
			return;
		}

		try {
			ChapterListResult result = ApiHelper.parseChapters(json, bookId,
					sourceUrl, context);
			if(result == null || result.chapters == null || result.chapters.length == 0
					|| catalogListView == null || chapterListView == null) {
				Activity activity = (Activity) context;
				activity.runOnUiThread(new ChapterListFailTask(this));
			} // endif

			SharedPreferences setting = context.getSharedPreferences("chapter", Context.MODE_PRIVATE);
			String old_md5 = setting.getString("chapter_md5_" + bookId, "");

			if (result != null && result.md5 != null && !result.md5.equals("")) {
				if (!result.md5.equals(old_md5)) {
					SharedPreferences.Editor editor = setting.edit();
					editor.putBoolean("chapter_updated_" + bookId, false);

					BookDownloadManager.getInstance().updateCmChapterStates(result.chapters, bookId, true);
					BookDownloadManager.getInstance().exportBookList(bookId);
					editor.putString("chapter_md5_" + bookId, result.md5);
					editor.putBoolean("chapter_updated_" + bookId, true);
					editor.commit();
				}

				// Here the update time is saved only when the reply carries a non-empty md5,
				// whether or not it changed.
				saveUpdateTime();

			} // endif

			if (result != null) {
				Activity activity = (Activity) context;
				activity.runOnUiThread(new ChapterListTask(this, result));
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			((Activity) context).runOnUiThread(new ChapterListFailTask(this));
		}
		logDebug("updateCmChapterList: end");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/** Lets go of the lists and loaders when the table of contents closes. */
	public void releaseContent() {
		// Adapters are detached from the list views before the references are dropped; the list
		// views themselves are kept.
		hideLoading();
		if (chapterListView != null) {
			chapterListView.setAdapter(null);
		}
		if (catalogListView != null) {
			catalogListView.setAdapter(null);
		}
		chapterAdapter = null;
		webChapterAdapter = null;
		localChapterLoader = null;
		cloudChapterLoader = null;
	}
}
