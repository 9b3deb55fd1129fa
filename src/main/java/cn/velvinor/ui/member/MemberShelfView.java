/*
 * Builds and drives the member bookshelf tab. init inflates the layout, wires the bulk-edit
 * buttons and the delete confirmation, then calls refreshShelf, which chooses, creates or
 * refreshes the grid, list or last-read shelf. Edit mode shows the bulk bar, and getCheckedBooks
 * and toggleSelectAll act on whichever shelf is currently the first child of shelfContainer. init
 * must run before refreshShelf, setSelectAllText or the bulk-bar methods, because it assigns the
 * views they use.
 */
package cn.velvinor.ui.member;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.cloud.CloudManager;
import cn.velvinor.cloud.CloudMode;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.ui.CheckConfirmPopup;
import cn.velvinor.ui.DialogFlag;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Member bookshelf tab. It hosts one of three shelf views in shelfContainer, picked by cloud mode
 * and, in SOCIAL mode, by whether UserManager.getShelfTag() equals "最近阅读". Each constructor stores itself
 * in the static instance field, so listeners and the refresh broadcast reach the latest view.
 */
public class MemberShelfView extends BaseTabView implements LoadingController {

	private DisplayMetrics metrics;
	/**
	 * Created empty in init and cleared on every edit-mode change.
	 */
	ArrayList<BookEntry> items;
	private LinearLayout bulkMgrLayout;
	CheckConfirmPopup confirmDialog;
	/**
	 * The same BookDeleter is handed to each shelf through setCallback when that shelf is created.
	 */
	BookDeleter shelfHelper;
	private ShelfDataSource dataLoader;
	private WaitingDialog syncDialog;

	public Button selectAllButton; 
	private Button sortButton;
	private Button deleteButton;
	private Button cancelButton;
	private View topLine;
	private View menuLine1;
	private View menuLine2;
	private View menuLine3;

	private FrameLayout shelfContainer;

	/**
	 * Mode and tag seen by the previous refreshShelf; comparing against them tells refreshShelf
	 * when the container's child must be swapped.
	 */
	private CloudMode lastStyle;
	private String lastTag;

	/**
	 * Each shelf is created on first need and then reused, so several can exist at once while only
	 * one sits in shelfContainer.
	 */
	MemberListViewShelf listShelf;
	MemberGridViewShelf gridShelf;
	MemberLastReadListViewShelf lastReadListShelf;

	private ScrollTextView vipTextView;

	private WaitingDialog waitDialog;
	
	public boolean editMode = false;
	public static String lastUpdateKey = "member_book_lasttime_update";
	
	ImageView imageView;

	public BookClickHandler shelfCallback;

	public static MemberShelfView instance = null;

	private boolean autoRefresh;
	
    private final int updateMessageWhat = 1;
    private final int maxItems = 42;

	public MemberBookPage pendingTask;
	public MemberShelfTask pendingRequest;
	ApiRequest dataService;

    /**
     * Receives the delayed refreshMessageWhat message posted by initData.
     */
    final Handler handler = new ShelfHandler(this);

	public MemberShelfView(Context context, Bundle extras) {
		super(context, extras);
		instance = this;
	}

	public MemberShelfView(Context context, Bundle extras, boolean autoRefresh) {
		super(context, extras);
		this.autoRefresh = autoRefresh;
		instance = this;
	}

	/**
	 * Needs context to be an Activity; with a null context the runnable is dropped.
	 */
	final void runOnUi(Runnable runnable) {
		if (context != null)
			((Activity) context).runOnUiThread(runnable);
	}

	/**
	 * Appends the user query string from ApiHelper, using "&" if the URL already has a "?" and "?"
	 * otherwise; for example "…/list" becomes "…/list?" plus the query, and "…/list?a=1" becomes
	 * "…/list?a=1&" plus the query. Null or empty URLs are returned unchanged.
	 */
	final String appendUserParams(String url) {
		if (url == null || "".equals(url))
			return url;

		String query = ApiHelper.buildQueryString(context, "");
		String append = null;

		if (url.contains("?"))
			append = "&" + query;
		else
			append = "?" + query;

		url += append;

		return url;
	}

	/**
	 * Expects an object whose "list" array holds bookId, userComment and mark for each book. A
	 * missing key or bad JSON throws, which stops the loop and is only printed, so books written
	 * before the failure stay updated.
	 */
	final void saveShelfJson(String source) {
		BookDao dao = new BookDao();
		try {
			JSONObject json = new JSONObject(source);
			JSONArray array = json.getJSONArray("list");

			for (int index = 0; index < array.length(); ++index) {
				JSONObject book = array.getJSONObject(index);
				String bookId = book.getString("bookId");
				String comment = book.getString("userComment");
				int mark = book.getInt("mark");

				// An empty comment is replaced by the default comment string, so the stored
				// comment is never empty.
				if (comment == null || comment.contentEquals(""))
					comment = context.getText(R.string.str_shelf_default_comment).toString();

				// Each book is written for the current user and then passed to
				// BookCacheManager.syncBook one at a time.
				dao.updateStarAndComment(context, mark, comment, bookId, UserManager.getUSER());
				BookCacheManager.getInstance(context).syncBook(bookId);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** The comment that saveShelfJson stored; books load it into publisher. "" when the book is missing. */
	final String getUserComment(String bookId) {
		BookDao dao = new BookDao();
		BookEntry book = dao.getBookInfo(context, bookId, UserManager.getUSER());
		return book == null ? "" : book.publisher;
	}

	final void showBulkBar() {
		bulkMgrLayout.setVisibility(View.VISIBLE);
		// refreshShelf calls this on every refresh in edit mode, so a cancel-all label set earlier
		// reverts to "全选" here.
		selectAllButton.setText("全选");
	}

	final void hideBulkBar() {
		bulkMgrLayout.setVisibility(View.GONE);
	}

	/**
	 * Refreshes without reloading data. syncDialog is nulled after its first dismissal, so later
	 * calls skip it.
	 */
	public void setEditMode(boolean mode) {
		editMode = mode;
		
		if (items != null)
			items.clear();

		if (editMode)
			showBulkBar();
		else
			hideBulkBar();

		refreshShelf(false);
		if(syncDialog!=null){
			syncDialog.dismiss();
			syncDialog=null;
		}
	}

	/**
	 * MODERN mode shows the grid, and SOCIAL mode shows the last-read list when the tag is "最近阅读"
	 * or the plain list otherwise. Any other mode only updates lastStyle. An existing shelf
	 * reloads its books when isDataChanged is true and only redraws when it is false.
	 */
	@Override
	public void refreshShelf(boolean isDataChanged) {

		if (editMode)
			showBulkBar();
		else
			hideBulkBar();

		CloudMode mode = CloudManager.getInstance().getSettings().getMode();

		if (mode == CloudMode.MODERN) {
			
			if (gridShelf == null) {
				gridShelf = new MemberGridViewShelf(context, shelfCallback, autoRefresh);
				gridShelf.setCallback(shelfHelper);
				shelfContainer.removeAllViews();
				shelfContainer.addView(gridShelf);
			} else {
				if (isDataChanged) {
					gridShelf.loadBooks();
				} else {
					gridShelf.refresh();
				}
				
			}
			
			// Re-adding on a mode change puts the grid back after SOCIAL mode had shown a list;
			// when the mode is unchanged the grid is already the child.
			if (mode != lastStyle) {
				shelfContainer.removeAllViews();
				shelfContainer.addView(gridShelf);
			}
			
		}
		
		
		else if (mode == CloudMode.SOCIAL) {
			if ("最近阅读".equalsIgnoreCase(UserManager.getShelfTag())) {
		
				if (lastReadListShelf == null) {
				
					lastReadListShelf = new MemberLastReadListViewShelf(context,
							shelfCallback);
					lastReadListShelf.setCallback(shelfHelper);
					shelfContainer.removeAllViews();
					shelfContainer.addView(lastReadListShelf);
				} else {
					
					// The plain list's header and side bar are refreshed too, so it is current
					// when the tag switches back to it.
					lastReadListShelf.refreshShelfHeader();
					
					if (listShelf != null) {
						listShelf.refreshHeaderAndSideBar();
					}
					
					if (isDataChanged) {
						lastReadListShelf.loadBooks();
					} else {
						lastReadListShelf.refresh();
					}
				}
			
				// Swaps the container to the last-read list when arriving from another tag or
				// mode; for example, lastTag "全部" with the current tag "最近阅读" replaces the list
				// view.
				if (!"最近阅读".equalsIgnoreCase(lastTag)
						|| mode != lastStyle) {
					shelfContainer.removeAllViews();
					shelfContainer.addView(lastReadListShelf);
				}
				
			} else {
				if (listShelf == null) {
					listShelf = new MemberListViewShelf(context, shelfCallback, autoRefresh);
					listShelf.setCallback(shelfHelper);
					shelfContainer.removeAllViews();
					shelfContainer.addView(listShelf);
				} else {
					
					listShelf.refreshHeaderAndSideBar();
					
					if (isDataChanged) {
						listShelf.loadBooks();
					} else {
						listShelf.refresh();
					}
				}
				
				// The reverse case: leaving "最近阅读" or changing mode puts the plain list back in
				// the container.
				if ("最近阅读".equalsIgnoreCase(lastTag)
						|| mode != lastStyle) {
					shelfContainer.removeAllViews();
					shelfContainer.addView(listShelf);
				}
			}
			
			// lastTag is only updated in SOCIAL mode, the only mode whose view depends on the tag.
			lastTag = UserManager.getShelfTag();
		}
		
		lastStyle = mode;
	}

	/** Books checked on the shelf now shown; empty when none. */
	final List<BookEntry> getCheckedBooks() {
		List<BookEntry> checked = null;
		View shown = shelfContainer.getChildAt(0);
		// The shown shelf is found by identity with the container's first child, so a shelf that
		// was created but swapped out is never read.
		if (shown != null && shown == gridShelf)
			checked = gridShelf.getAdapter().getSelectedBooks();
		else if (shown != null && shown == listShelf)
			checked = listShelf.getAdapter().getCheckedBooks();
		else if (shown != null && shown == lastReadListShelf)
			checked = lastReadListShelf.getAdapter().getCheckedBooks();
		return checked == null ? new ArrayList<BookEntry>() : checked;
	}

	/** Checks every book on the shown shelf, or clears them all when all are checked; returns true when all are now checked. */
	final boolean toggleSelectAll() {
		View shown = shelfContainer.getChildAt(0);
		boolean all = false;
		if (shown != null && shown == gridShelf) {
			all = !gridShelf.getAdapter().isAllSelected();
			if (all) gridShelf.getAdapter().selectAll(); else gridShelf.getAdapter().clearSelection();
			gridShelf.getAdapter().notifyDataSetChanged();
		} else if (shown != null && shown == listShelf) {
			all = !listShelf.getAdapter().isAllChecked();
			if (all) listShelf.getAdapter().selectAll(); else listShelf.getAdapter().clearChecked();
		} else if (shown != null && shown == lastReadListShelf) {
			all = !lastReadListShelf.getAdapter().isAllChecked();
			if (all) lastReadListShelf.getAdapter().selectAll(); else lastReadListShelf.getAdapter().clearChecked();
		}
		return all;
	}

	public void setSelectAllText(String text) {
		selectAllButton.setText(text);
	}

	/**
	 * Does nothing in this view, although the total-tag click listeners call it.
	 */
	@Override
	public void showLoadingMessage(String tag) {
	}

	@Override
	public void dismissLoading() {
		
	    // Only waitDialog is dismissed here; syncDialog is handled by setEditMode.
	    if(waitDialog!=null){
	    	waitDialog.dismiss();
	    }
	}

	public void init() {
		
		// Setting the tag before refreshShelf at the end of init means SOCIAL mode starts on the
		// last-read list; lastTag and lastStyle are preset so that first call does not count as a
		// tag or mode change.
		UserManager.setShelfTag("最近阅读");
		lastTag = "最近阅读";
		lastStyle = CloudManager.getInstance().getSettings().getMode();
		pendingTask = null;
		pendingRequest = null;
		
		syncDialog = WaitingDialog.createWithFlag(context, "同步中,请稍候...", null,
                DialogFlag.FORBID_CANCEL_FLAG);

		waitDialog = WaitingDialog.createWithFlag(context, context.getResources().getString(R.string.str_common_change_wait), null,
				                                  DialogFlag.FORBID_CANCEL_FLAG);

		shelfHelper = new BookDeleter(context, this);

		dataLoader = new ShelfDataSource(context);
		// The data source is refreshed before BookClickHandler receives it.
		dataLoader.refresh();
		shelfCallback = new BookClickHandler(context, dataLoader);

		rootView = (ViewGroup) View.inflate(context, R.layout.bookcity_shelf, null);

		shelfContainer = (FrameLayout) findViewById(R.id.shelf_framelayout);
		shelfContainer.setBackgroundColor(context.getResources().getColor
				(R.color.shelf_bg_default_color));
		bulkMgrLayout = (LinearLayout) findViewById(R.id.bluk_mgr);		//全选删除布局
		selectAllButton = (Button) findViewById(R.id.btn_selall);		//全选按钮
		deleteButton = (Button) findViewById(R.id.btn_del);				//删除按钮
		cancelButton = (Button) findViewById(R.id.btn_cancel);			//取消按钮
		sortButton = (Button) findViewById(R.id.btn_sort);				//排序按钮

		sortButton.setVisibility(View.GONE);
		topLine = findViewById(R.id.top_line);
		menuLine1 = findViewById(R.id.menu_line1);
		menuLine2 = findViewById(R.id.menu_line2);
		menuLine3 = findViewById(R.id.menu_line3);
		menuLine1.setBackgroundColor(context.getResources().getColor(R.color.theme_bg_pop_vertical_line));
		menuLine2.setBackgroundColor(context.getResources().getColor(R.color.theme_bg_pop_vertical_line));
		menuLine3.setBackgroundColor(context.getResources().getColor(R.color.theme_bg_pop_vertical_line));
		bulkMgrLayout.setBackgroundColor(context.getResources().getColor(R.color.theme_bg_pop));
		
		topLine.setBackgroundColor(context.getResources().getColor(R.color.theme_bg_pop_division_line));
		
		
		selectAllButton.setBackgroundResource(R.drawable.bg_base);
		deleteButton.setBackgroundResource(R.drawable.bg_base);
		cancelButton.setBackgroundResource(R.drawable.bg_base);
		sortButton.setBackgroundResource(R.drawable.bg_base);
		
		selectAllButton.setTextColor(context.getResources().getColor(R.color.theme_text_pop));
		deleteButton.setTextColor(context.getResources().getColor(R.color.theme_text_pop));
		cancelButton.setTextColor(context.getResources().getColor(R.color.theme_text_pop));
		sortButton.setTextColor(context.getResources().getColor(R.color.theme_text_pop));
		items = new ArrayList<BookEntry>();
		hideBulkBar();
		
		/** 全选 */
		selectAllButton.setOnClickListener(new SelectAllClickListener(this));
		/** 删除 */
		deleteButton.setOnClickListener(new DeleteClickListener(this));
		/** 取消 */
		cancelButton.setOnClickListener(new CancelClickListener(this));
		/** 排序 */
		sortButton.setOnClickListener(new SortClickListener(this));

		metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		confirmDialog = new ConfirmDeletePopup(this, this.context, this.getView(), "删除", "确定删除选中图书？", false, false, null);

		// The first refreshShelf reloads data, and the view stays not ready until initData marks
		// it ready.
		refreshShelf(true);
		setReady(false);
		
	}

	@Override
	public void initData() {

		// Dropping any pending message first means repeated initData calls produce a single
		// refresh, 1000 ms after the last call.
		if (handler.hasMessages(refreshMessageWhat))
			handler.removeMessages(refreshMessageWhat);

		handler.sendEmptyMessageDelayed(refreshMessageWhat, 1000L);

		setReady(true);
	}

	/**
	 * The what value initData posts to handler.
	 */
	private final int refreshMessageWhat = 1200;

	public void postRefresh() {

		// Runs on the activity's UI thread through runOnUi, so it is safe to call from background
		// work; nothing runs while context is null.
		runOnUi(new PostRefreshRunnable(this));

	}

	public void reloadShelf() {
		refreshShelf(true);
	}

	public void showWaitDialog(){
        // waitDialog exists only after init, so earlier calls show nothing.
        if(waitDialog!=null){
            waitDialog.startLoadingAnimation(waitDialog);
            waitDialog.show();
        }
	}

    @Override
    public void onResume() {
        if (vipTextView != null)
            vipTextView.setText(R.string.str_vip);
    }

	/**
	 * Refreshes the header of every shelf created so far, shown or not.
	 */
	public void stopLoading() {
		
		if (gridShelf != null) {
			gridShelf.refreshHeaderView();
		}
		
		if (lastReadListShelf != null) {
			lastReadListShelf.refreshHeaderView();
		}
		
		if (listShelf != null) {
			listShelf.refreshHeaderView();
		}
	}
	
	/**
	 * Only the grid and plain list shelves have their side-bar margin adjusted.
	 */
	public void resumeLoading() {
		
		if (gridShelf != null) {
			gridShelf.adjustSideBarMargin();
		}
		
		if (listShelf != null) {
			listShelf.adjustSideBarMargin();
		}
	}

	public static class MemberRefreshShelfReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
	        String action = intent.getAction();

	        if("com.readingjoy.member_refresh_shelf".equalsIgnoreCase(action)){

	        	// A missing extra defaults to true, meaning a full data reload; the broadcast is
	        	// ignored until some MemberShelfView has been constructed.
	        	boolean isDataChanged = intent.getBooleanExtra("isDataChanged", true);

	        	if (MemberShelfView.instance != null) {
	        		MemberShelfView.instance.refreshShelf(isDataChanged);
	        	}
	        	
	        }
		}

	}
}
