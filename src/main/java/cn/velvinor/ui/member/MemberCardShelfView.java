/*
 * Builds the member book shelf list. A LoadDataThread calls loadData under the view's lock: it
 * builds record entries (shelf type 379 only) and common entries, which are either grouped by
 * initial letter or headed by a recent-reading title. It joins them into shelfBooks and turns
 * those into BookItem objects cached per shelf tag. RefreshUiRunnable then calls refreshAdapter on
 * the UI thread, which creates the adapter or feeds it new data. onResume and refreshView start
 * this cycle, and removeRecommend deletes a book locally and through a remote request.
 */
package cn.velvinor.ui.member;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.shelf.SideBar;
import cn.velvinor.tabview.view.MyListView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.BookFlagType;
import cn.velvinor.bookcity.BookIdUtil;
import cn.velvinor.bookcity.ChapterPosition;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookIdStore;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.user.UserManager;
import cn.velvinor.app.AppConfig;

public class MemberCardShelfView extends BaseTabView {
	
    /**
     * Shows the tag's loading message in refreshView and is dismissed by RefreshUiRunnable once
     * the adapter has been refreshed.
     */
    LoadingController loadingView;
    
	private MyListView listView;
	
	/**
	 * With 379, record data and the tag-based sources are used; with any other value the total tag
	 * is loaded. With 389, section numbering starts at 0.
	 */
	int shelfType;
	
	/**
	 * Sorted section letters and, at the same positions, the list index where each section starts;
	 * both are null after a "最近阅读" build, so the adapter then gets no sections.
	 */
	private List<String> sectionKeys;
	
	private List<Integer> sectionIndexes;
	
	private Map<String, ArrayList<BookEntry>> sectionMap;
	private Map<String, Integer> sectionPositions;
	
	/**
	 * The three entry lists below are rebuilt for each load, then consumed and set to null by
	 * createShelfBookArray.
	 */
	private ArrayList<BookEntry> commonBooks;
	
	private ArrayList<BookEntry> pendingBooks;
	
	private ArrayList<BookEntry> recordBooks;
	
	private boolean isTotalMode;
	
	/**
	 * Item caches for the "最近阅读" tag and for every other tag; once a cache is non-empty, loadData
	 * and createBookItems skip rebuilding it.
	 */
	private List<BookItem> recentBooks = new ArrayList<BookItem>();
	
	private List<BookItem> classicBooks = new ArrayList<BookItem>();
	
	private ShelfDataSource menuHelper;
    
    private BookClickHandler filterHelper;
    
    private BookDeleter sortHelper;
	
	/**
	 * Keeps only the entries whose bookId matches no shelf book and marks them as mid-position
	 * shelf entries; a null id never matches, so such entries are kept. Example: input A and B
	 * with B on the shelf returns [A]. If either list is null, the input comes back unchanged and
	 * unmarked.
	 */
	private List<BookEntry> filterNotOnShelf(List<BookEntry> books) {
        List<BookEntry> newBooks = new ArrayList<BookEntry>();
        List<BookEntry> shelfBooks = ShelfBookStore
                .getAllShelfBooks();
        if (books != null && shelfBooks != null) {
            for (BookEntry book : books) {
                boolean inShelf = false;
                for (BookEntry b : shelfBooks) {
                    if (book.bookId != null && b.bookId != null
                            && book.bookId.equals(b.bookId)) {
                        inShelf = true;
                        break;
                    }
                }

                if (!inShelf) {
                    book.flag = ChapterPosition.MID_FLAG;
                    book.extra = BookFlagType.SHELF_BOOK_FLAG;
                    newBooks.add(book);
                }

            }
            books = newBooks;
        }

        return books;
    }
	
	public List<BookEntry> shelfBooks;
    
	private WaitingDialog refreshHelper;
	
	
	/**
	 * The context must be an Activity, because it is cast to one here; loader threads use this to
	 * reach the UI thread.
	 */
	final void runOnUi(Runnable r) {
        ((Activity) context).runOnUiThread(r);
    }
	
	public ShelfItemAdapter adapter;
	
	/**
	 * Appends the common query string, joined with "&" when the URL already has "?" and with "?"
	 * otherwise. Example: "x?a=1" becomes "x?a=1&" plus the extra parameters. A null or empty URL
	 * shows a network error toast and returns "".
	 */
	private String buildRequestUrl(String url) {
        String urlExtra = ApiHelper.buildQueryString(context, "");
        String tmpUrl = null;
        if (url != null && !"".equals(url)) {
            String link;
            if (url.contains("?")) {
                link = "&";
            } else {
                link = "?";
            }
            tmpUrl = url + link + urlExtra;
        } else {
            ToastUtil.createFromResource(R.string.str_neterror_nourl, 1000).show();
            tmpUrl = "";
        }
        return tmpUrl;
    }

    /**
     * Returns 0 for a null or empty id; otherwise returns the update count stored for that id.
     */
    private int getUpdateNum(String bookId) {
        int num = 0;
        if (bookId != null && (!bookId.contentEquals(""))) {
            BookIdStore idStore = BookIdStore.getInstance();
            num = idStore.getUpdateCount(bookId);
        }
        return num;
    }
    
    SideBar sideBar;
    
    /**
     * Rebuilds all four section structures from scratch and returns the books reordered section by
     * section. Every entry gets mid-position shelf flags, but entries with an empty name are left
     * out of the result. The upper-cased first character of the sort key picks the bucket: a
     * letter gets its own bucket and anything else goes to "#".
     */
    private ArrayList<BookEntry> groupByInitial(ArrayList<BookEntry> listData) {
        ArrayList<BookEntry> list = new ArrayList<BookEntry>();
        sectionKeys = new ArrayList<String>();
        sectionIndexes = new ArrayList<Integer>();
        sectionMap = new HashMap<String, ArrayList<BookEntry>>();
        sectionPositions = new HashMap<String, Integer>();
        for (BookEntry bookEntry : listData) {
            bookEntry.flag = ChapterPosition.MID_FLAG;
            bookEntry.extra = BookFlagType.SHELF_BOOK_FLAG;
            if (TextUtils.isEmpty(bookEntry.name)) {
                continue;
            }
            String firstPinyin = BookIdUtil.getSortKey(bookEntry.name, 100).substring(0, 1)
                    .toUpperCase();
            if (firstPinyin.matches("^[a-z,A-Z].*$")) {
                
                if (sectionKeys.contains(firstPinyin)) {
                    
                    sectionMap.get(firstPinyin).add(bookEntry);
                } else {
                    
                    sectionKeys.add(firstPinyin);
                    ArrayList<BookEntry> tmpList = new ArrayList<BookEntry>();
                    tmpList.add(bookEntry);
                    sectionMap.put(firstPinyin, tmpList);
                }
            } else {
                if (sectionKeys.contains("#")) {
                    sectionMap.get("#").add(bookEntry);
                } else {
                    sectionKeys.add("#");
                    ArrayList<BookEntry> tmpList = new ArrayList<BookEntry>();
                    tmpList.add(bookEntry);
                    sectionMap.put("#", tmpList);
                }
            }
        }
        // Natural string order puts "#" before the letters, because its character code is lower.
        java.util.Collections.sort(sectionKeys);
        // Section numbering starts at 1, at 0 for shelf type 389 and at 3 when the effective tag
        // is "最近阅读"; the "最近阅读" check runs after the 389 override, so it decides when both apply.
        int index = 1;
        String shelfTag = UserManager.getShelfTag();
        if (shelfType == 389) {
            shelfTag = ReadingJoyApp.appInstance.getString(R.string.books_tag_total);
            index--;
        }
        if ("最近阅读".equals(shelfTag))
        	index = 3;
        // Each section's start index is the running total of the sizes before it. Example:
        // starting at 1 with A holding 2 books and C holding 1 gives A=1 and C=3.
        for (int i = 0; i < sectionKeys.size(); i++) {
            sectionPositions.put(sectionKeys.get(i), index);
            sectionIndexes.add(index);
            index += sectionMap.get(sectionKeys.get(i)).size();
        }
        // Flattens the buckets in sorted key order, so the list positions match sectionIndexes.
        for (int i = 0; i < sectionKeys.size(); i++) {
            String key = sectionKeys.get(i);
            int count = sectionMap.get(key).size();
            for (int j = 0; j < count; j++) {
                list.add(sectionMap.get(key).get(j));
            }
        }
        return list;
    }
    
	/**
	 * Always starts with one blank entry. Only under the "最近阅读" tag does it add the note entry, a
	 * blank, a tip line, every shelf book marked as a latest book and a closing blank; otherwise
	 * recordBooks holds just the leading blank.
	 */
	private final void initRecordData() {
		long start = System.currentTimeMillis();
		recordBooks = new ArrayList<BookEntry>();
		BookEntry orientationBook = new BookEntry();
		orientationBook.extra = BookFlagType.BLANK_FLAG;
		recordBooks.add(orientationBook);

		// 笔记本
		if ("最近阅读".contentEquals(UserManager.getShelfTag())) {

			BookEntry noteEntry = new BookEntry();
			noteEntry.tag = "iydBiJi";
			noteEntry.url = "iydBiJi.txt";
			noteEntry.flag = ChapterPosition.STRAT_FLAG;
			noteEntry.extra = BookFlagType.IYD_BI_FLAG;
			recordBooks.add(noteEntry);

			BookEntry blankEntry = new BookEntry();
			blankEntry.extra = BookFlagType.BLANK_FLAG;
			recordBooks.add(blankEntry);

			BookEntry tipBook = new BookEntry();
			tipBook.extra = BookFlagType.HELP_TIP;
			tipBook.name = context.getString(R.string.str_shelf_record_latest_tip);
			recordBooks.add(tipBook);

			List<BookEntry> lastRecords = ShelfBookStore.getAllShelfBooks();
			if (lastRecords != null) {
				for (int i = 0; i < lastRecords.size(); i++) {
					if (i == lastRecords.size() - 1) {
						lastRecords.get(i).flag = ChapterPosition.MID_FLAG;
					} else {
						lastRecords.get(i).flag = ChapterPosition.MID_FLAG;
					}
					lastRecords.get(i).extra = BookFlagType.LATEST_BOOK_FLAG;

					recordBooks.add(lastRecords.get(i));
				}
			}
			if (recordBooks.size() == 2) {
				recordBooks.get(1).flag = ChapterPosition.MID_FLAG;
			}
			BookEntry closingBlank = new BookEntry();
			closingBlank.extra = BookFlagType.BLANK_FLAG;
			recordBooks.add(closingBlank);
			Log.e("initRecordData", System.currentTimeMillis() - start + ".........");
		}
	}
	
	/**
	 * Does nothing when the item cache for the current tag is already filled, so commonBooks can
	 * stay null. The sources are: shelf type 379 with "最近阅读" takes cached books not on the shelf,
	 * 379 with another tag takes that tag's shelf books, and any other type takes the total tag's
	 * books and sets isTotalMode.
	 */
	private final void initCommonBookData() {
		boolean needInit = false;
		if ("最近阅读".equals(UserManager.getShelfTag())) {
			if (recentBooks.size() == 0)
				// 最近阅读cache到内存以后则不再也不需要再从DB读取
				needInit = true;
		} else {
			if (classicBooks.size() == 0)
				needInit = true;
		}
		
		if (needInit) {
			commonBooks = new ArrayList<BookEntry>();
			ArrayList<BookEntry> shelfTmpData = new ArrayList<BookEntry>();
			String shelfTag = UserManager.getShelfTag();
			if (shelfType == 379) {
				if ("最近阅读".equals(UserManager.getShelfTag())) {
					List<BookEntry> newBooks = BookCacheManager.getInstance(
                            ReadingJoyApp.appInstance).getAllBooks();
					shelfTmpData.addAll(filterNotOnShelf(newBooks));
				} else {
					shelfTmpData = ShelfBookStore.getBooksByTag(shelfTag);
				}
				isTotalMode = false;

			} else {
				shelfTag = ReadingJoyApp.appInstance.getString(R.string.books_tag_total);
				shelfTmpData = ShelfBookStore.getBooksByTag(ReadingJoyApp.appInstance
						.getString(R.string.books_tag_total));
				isTotalMode= true;
			}
			// An empty upload tag gets a help entry built from the current user name; the side bar
			// is hidden through runOnUi because this code runs on the loader thread.
			if (ReadingJoyApp.appInstance.getString(R.string.str_shelf_tag_upload).equals(
                    shelfTag)
                    && shelfTmpData.size() == 0) {
                BookEntry helpEntry = new BookEntry();
                helpEntry.extra = BookFlagType.UPLOAD_HELP_TIP;
                helpEntry.flag = ChapterPosition.MID_FLAG;
                helpEntry.name = context.getResources().getString(R.string.str_shelf_help01)
                        + UserManager.getUSER() + "@"
                        + context.getResources().getString(R.string.str_shelf_help02);
                commonBooks.add(helpEntry);
                runOnUi(new HideListTipRunnable(this));
                
            }
			// The "最近阅读" list gets a title row and no letter sections; every other tag is grouped
			// by initial letter.
			if ("最近阅读".contentEquals(shelfTag)) {
				BookEntry latestTitle = new BookEntry();
				latestTitle.extra = BookFlagType.CLASSIFY_FLAG;
				latestTitle.flag = ChapterPosition.MID_FLAG;
				latestTitle.name = "最近阅读及导入";
				commonBooks.add(latestTitle);
				sectionIndexes = null;
				sectionKeys = null;
			} else {
				shelfTmpData = groupByInitial(shelfTmpData);
			}
			commonBooks.addAll(shelfTmpData);
			if ("最近阅读".endsWith(UserManager.getShelfTag()) && !isTotalMode) {
				
				
				BookEntry totalEntry = new BookEntry();
				totalEntry.extra = BookFlagType.TOTAL_FLAG;
				totalEntry.flag = ChapterPosition.MID_FLAG;
				commonBooks.add(totalEntry);
			}
			// The trailing blank entry is added on every rebuild, after any total entry.
			BookEntry orientationBook = new BookEntry();
			orientationBook.extra = BookFlagType.BLANK_FLAG;
			commonBooks.add(orientationBook);
		}
		return;
	}
	
	/**
	 * Synchronized on the view, so that loads started by onResume and by refreshView, each on its
	 * own thread, do not interleave their changes to the shared lists. The order matters: record
	 * and common data must exist before createShelfBookArray joins them, and shelfBooks must exist
	 * before createBookItems reads it.
	 */
	final void loadData() {
    	synchronized (this) {
    		
    		long startTime = System.currentTimeMillis();
    		if (shelfType == 379) {
    			initRecordData();
    		}
    		Log.e("initRecordData", System.currentTimeMillis() - startTime + ".........");
    		
    		startTime = System.currentTimeMillis();
    		initCommonBookData();
    		Log.e("initCommonBookData", System.currentTimeMillis() - startTime
                    + ".........");
    		
    		startTime = System.currentTimeMillis();
    		boolean needInit = false;
    		if ("最近阅读".equals(UserManager.getShelfTag())) {
            	// 最近阅读cache到内存以后则不再也不需要再从DB读取
    			if (recentBooks.size() == 0)
    				needInit = true;
            } else {
            	if (classicBooks.size() == 0)
            		needInit = true;
            }
    		// When the cache for the tag is already filled, shelfBooks keeps its previous value
    		// and refreshAdapter shows the cached items.
    		if (!needInit)
    			return;
    		shelfBooks = createShelfBookArray();
    		Log.e("createShelfBookDataArray", System.currentTimeMillis() - startTime
                    + ".........");
    		
    		startTime = System.currentTimeMillis();
    		createBookItems();
    		Log.e("initBookListData", System.currentTimeMillis() - startTime + ".........");
		}
    }
    
    
    
    /**
     * Runs on the UI thread through RefreshUiRunnable. It picks the cached list for the current
     * tag, creates and attaches the adapter on the first call, and hands the new lists and
     * sections to the existing adapter on later calls.
     */
    final void refreshAdapter() {
		List<BookItem> libBooks;
    	if ("最近阅读".equals(UserManager.getShelfTag()))
    		libBooks = recentBooks;
    	else
    		libBooks = classicBooks;
    	
    	if (adapter == null) {
    		adapter = new BookListAdapter(this, context, menuHelper,
                    filterHelper, sortHelper, sectionKeys, sectionIndexes, listView,
                    shelfType);
    		adapter.setData(libBooks, this.sectionKeys, this.sectionIndexes);
            listView.setAdapter(adapter);
        } else {
        	adapter.applyData(libBooks, this.sectionKeys, this.sectionIndexes);
        }
	}
	
	/**
	 * Appends one BookItem per shelf entry to the cache for the current tag, and returns at once
	 * if that cache is non-empty. A null icon, URL, book id or status becomes "" first, so the
	 * later string calls cannot hit null.
	 */
	private void createBookItems() {
		List<BookItem> libBooks;
		if ("最近阅读".equals(UserManager.getShelfTag())) {
			if (recentBooks.size() != 0)
				// 最近阅读cache到内存以后则不再也不需要再从DB读取
				return;
			libBooks = recentBooks;
		} else {
			if (classicBooks.size() != 0)
				return;
			libBooks = classicBooks;
		}
		
		BookItem item = null;
		for (int i = 0; i < shelfBooks.size(); i++) {
			item = new BookItem();
			BookEntry bookEntry = shelfBooks.get(i);
			bookEntry.icon = bookEntry.icon == null ? "" : bookEntry.icon;
			bookEntry.url = bookEntry.url == null ? "" : bookEntry.url;
			bookEntry.bookId = bookEntry.bookId == null ? "" : bookEntry.bookId;
			int updateNum = getUpdateNum(bookEntry.bookId);
			item.updateNum = updateNum;
			item.rating = bookEntry.bookType;
			item.title = bookEntry.name;
			item.checked = false;
			item.date = bookEntry.date;
			// Moves the old storage path onto the app directory. Example: ".../iyd/books/a.txt"
			// becomes ".../" + appDir + ".books/a.txt".
			if (bookEntry.url.indexOf("iyd/books") != -1) {
				bookEntry.url = bookEntry.url.replace("iyd/books",
                        AppConfig.appDir + ".books");
			}
			item.url = bookEntry.url;
			item.coverUrl = bookEntry.icon;
			if (!bookEntry.bookId.equals(""))
				item.socialId = bookEntry.bookId;
			item.deletable = false;

			bookEntry.bookStatus = bookEntry.bookStatus == null ? ""
					: bookEntry.bookStatus;
			// A "favor" or "cmfavor" status marks the item as a favourite, and "推荐" marks it as
			// recommended. The buy option is shown only when the status is none of "buy", "favor",
			// "cmfavor" or "推荐".
			if ("favor".equals(bookEntry.bookStatus)
                    || "cmfavor".equals(bookEntry.bookStatus)) {
				item.favor = true;
			} else {
				item.favor = false;
			}

			if ("推荐".equals(bookEntry.bookStatus)) {
				item.recommended = true;
			} else
				item.recommended = false;

			if ("buy".equals(bookEntry.bookStatus)) {
				item.showBuy = false;
			} else if ("favor".equals(bookEntry.bookStatus)
                    || "cmfavor".equals(bookEntry.bookStatus)) {
				item.showBuy = false;
			} else if ("推荐".equals(bookEntry.bookStatus)) {
				item.showBuy = false;
			} else
				item.showBuy = true;
			item.flagged = false;

			// Sync is offered only when a cloud bookmark exists for the id and the book is not a
			// favourite.
			if (CloudUtils.findBookmark(bookEntry.bookId, context) == null)
				item.canSync = false;
			else {
				if (item.favor)
					item.canSync = false;
				else
					item.canSync = true;
			}
			item.pinned = false;

			item.flagType = bookEntry.extra;
			item.sectionPosition = bookEntry.flag;
			item.comment = bookEntry.publisher;

			// Latest and shelf entries without a publisher get the default comment text.
			if (item.flagType == BookFlagType.LATEST_BOOK_FLAG
					|| item.flagType == BookFlagType.SHELF_BOOK_FLAG) {
				if (item.comment == null || item.comment.contentEquals(""))
					item.comment = context
							.getText(R.string.str_shelf_default_comment).toString();
			}

			item.category = bookEntry.bookStatus;
			
			libBooks.add(item);
		}
	}
	
	/**
	 * Joins the lists in record, common, pending order, then sets all three to null so each load's
	 * entries are used only once.
	 */
	private List<BookEntry> createShelfBookArray() {
        ArrayList<BookEntry> shelfItems = new ArrayList<BookEntry>();
        if (recordBooks != null) {
            shelfItems.addAll(recordBooks);
        }
        if (commonBooks != null) {
            shelfItems.addAll(commonBooks);
        }
        if (pendingBooks != null)
            shelfItems.addAll(pendingBooks);
        recordBooks = null;
        commonBooks = null;
        pendingBooks = null;
        return shelfItems;
    }
	
    /**
     * The description becomes the popup's book id, and deleting from the popup comes back to
     * removeRecommend.
     */
    public void showBookActionPopup(String bookName, String bookUrl, final String description) {
    	BookActionPopup pop = new BookActionPopup(this, context, bookName, bookUrl, description);
        pop.show(0);
	}
	
    /**
     * Does nothing for a null or empty id. Otherwise it deletes the local record for the current
     * user, creates the request object with the handler on first use, and sends the delete
     * request.
     */
    public void removeRecommend(String bookId) {
    	if (bookId != null && (!bookId.contentEquals(""))) {
    		BookDao bookDao = new BookDao();
    		bookDao.deleteBook(context, bookId, UserManager.getUSER());
    		if (recommendService == null) {
    			recommendService = new ApiRequest(ReadingJoyApp.appInstance, 
    					handler);
    		}
    		String tmpUrl = "http://api.example/mobile/reader/bs/doRecommend?book_id="
    			+ bookId + "&action=delete";
    		// The URL already contains "?", so the common parameters are joined with "&".
    		tmpUrl = buildRequestUrl(tmpUrl);
    		recommendService.get(tmpUrl, 2);
    	}
	}
    
    private ApiRequest recommendService;
    
    Handler handler;
    
    protected MemberCardShelfView() {
    	super(null,  null);
    }
    
    @Override
    public void initData() {
    	
    }

	/**
	 * Must run on the UI thread because it changes views; ReloadShelfRunnable calls it through
	 * runOnUi. The side bar is hidden when the effective tag (the total tag for shelf type 389,
	 * otherwise the user's tag) is "最近阅读", and shown otherwise.
	 */
	public void refreshView() {
		String tag = UserManager.getShelfTag();
		loadingView.showLoadingMessage(tag);
		if ("最近阅读".equals(shelfType == 389 ?
				ReadingJoyApp.appInstance.getString(R.string.books_tag_total)
				: tag))
			sideBar.setVisibility(View.GONE);
		else
			sideBar.setVisibility(View.VISIBLE);
    	startLoadThread();
	}
	
    @Override
    public void onResume() {
        super.onResume();
        // A new check thread starts on each resume; it triggers a reload only while the member
        // shelf flag is set.
        new FirstRunCheckThread(this).start();
        
        if (refreshHelper != null) {
        	refreshHelper.startLoadingAnimation(refreshHelper);
        }
        
    }
    
    /**
     * Each call starts a new thread; the lock in loadData makes concurrent loads run one after
     * another.
     */
    public void startLoadThread() {
		new LoadDataThread(this).start();
	}
    
}
