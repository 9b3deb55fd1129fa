/*
 * Main shelf screen: one ListView whose header holds menu rows with book counts, and whose body
 * shows the books either as three-column grid rows or as a plain list. Both adapters receive the
 * same books list object. The active adapter follows CloudManager's mode, where MODERN means grid,
 * and storageMode records the mode now shown. init builds the views and starts a
 * NewShelfLoadThread, and loadBooks and loadCounts fetch data. refresh applies it all: counts and
 * flags, selection buttons on ComBinedBookShelfView.instance, an adapter swap when the mode
 * changed, and the empty image, dividers and footer line.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.cloud.CloudManager;
import cn.velvinor.cloud.CloudMode;
import cn.velvinor.ui.BookClickListener;
import cn.velvinor.ui.BookDeleter;
import cn.velvinor.ui.member.BookClickHandler;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;

public class NewShelf extends FrameLayout {
	ListView mListView;
	BookShelfGridAdapter gridAdapter;
	ShelfAdapter listAdapter;
	Context mContext;
	BookDeleter listener;
	List<BookEntry> books;
	private ImageView emptyView;
	private SideBar sideBar;
	
	private TextView localCountView;
	private TextView netDiskCountView;
	private TextView allCountView;
	
	RelativeLayout settingRow;
	
	private RelativeLayout uploadRow;
	RelativeLayout noteRow;
	private RelativeLayout localRow;
	private RelativeLayout activityRow;
	private RelativeLayout netDiskRow;
	RelativeLayout sortRow;
	private RelativeLayout scanningRow;
	private RelativeLayout flowRow;
	private RelativeLayout memberRow;
	private RelativeLayout sendRow;
	
	private View headerView;
	private View footerDivider;
	private Handler uiHandler;

	private BookClickListener bookOpener;
	private BookClickHandler clickHandler;
	private Boolean emptyShown = false;

	public NewShelf(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NewShelf(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public NewShelf(Context context, BookClickListener bookOpener, BookClickHandler clickHandler) {
		super(context);
		this.bookOpener = bookOpener;
		this.clickHandler = clickHandler;
		init(context);
	}
	
	/**
	 * Field initializers, including this handler, the count strings and storageMode's null, run
	 * before the constructor body, so init can overwrite them and the load thread finds mHandler
	 * ready.
	 */
	Handler mHandler = new NewShelfHandler(this);
	private String localCount = "0";
	private String netDiskCount = "0";
	private String allCount = "0";
	private void init(Context context) {
		mContext = context;
		removeAllViews();
		try {
			// Layouts are inflated with the application instance rather than the passed context.
			// An OutOfMemoryError anywhere in setup is caught and printed, and the root is then
			// never added.
			final View root = View.inflate(
					ReadingJoyApp.appInstance,
					R.layout.shelf_main_layout, null);
			mListView = (ListView) root.findViewById(R.id.shelf_book_container);
			headerView = View.inflate(ReadingJoyApp.appInstance, R.layout.shelf_header_layout, null);
			footerDivider = root.findViewById(R.id.shelf_footer_divider);
			footerDivider.setVisibility(View.GONE);
			// The header goes in before any setAdapter call, and initHeaderRows below needs it
			// already inflated.
			mListView.addHeaderView(headerView);
			
			books = new ArrayList<BookEntry>();
			// storageMode is set before either show method runs, so refresh swaps adapters only if
			// the mode changes after construction.
			storageMode = CloudManager.getInstance().getSettings().getMode();
			gridAdapter = new BookShelfGridAdapter(mContext, books);
			gridAdapter.setNumColumns(3);
			initHeaderRows();
			emptyView = (ImageView) root.findViewById(R.id.shelf_no_books);

			listAdapter = new ShelfAdapter(mContext, books);
			listAdapter.setListStyle(true);
			mListView.setFastScrollEnabled(false);
			
			if(storageMode == CloudMode.MODERN){
				showGridMode();
			}else{
				showListMode();
			}
		
			addView(root);
			loadBooksAsync();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}



	final void openBook(int position) {
		if (position >= 0 && books.size() > position) {
			try {
			BookEntry entry = books.get(position);
			// An IndexOutOfBoundsException from the list changing after the size check is caught,
			// and then nothing opens.
			ShelfUtil.openBookOrPromptMember(mContext, this, entry, clickHandler, bookOpener);
			} catch (IndexOutOfBoundsException e) {
			}
		}
	}

	final void updateRedDots() {
		// Selection buttons are enabled only when the adapter matching storageMode has a non-null,
		// non-empty selection; ComBinedBookShelfView.instance must be non-null.
		if (storageMode == CloudMode.MODERN) {
			if (getGridAdapter() != null && getGridAdapter().getSelectedBooks() != null
					&& getGridAdapter().getSelectedBooks().size() != 0) {
				ComBinedBookShelfView.instance.setSelectionActive(true);
				ComBinedBookShelfView.instance.setSelectionButtonsEnabled(true);
			} else {
				ComBinedBookShelfView.instance.setSelectionActive(false);
				ComBinedBookShelfView.instance.setSelectionButtonsEnabled(false);
			}
		}else{
			if (getListAdapter() != null && getListAdapter().getSelectedBooks() != null
					&& getListAdapter().getSelectedBooks().size() != 0) {
				ComBinedBookShelfView.instance.setSelectionActive(true);
				ComBinedBookShelfView.instance.setSelectionButtonsEnabled(true);
			} else {
				ComBinedBookShelfView.instance.setSelectionActive(false);
				ComBinedBookShelfView.instance.setSelectionButtonsEnabled(false);
			}
		}
	}
	
	final List<BookEntry> loadBooks(){
		// The local list shadows the field, so the result is only returned and the books list the
		// adapters hold is left as it is.
		List<BookEntry> books = new ArrayList<BookEntry>();
		books = ShelfUtil.getHomeShelfBooks(mContext);
		System.out.println(books.size());
		return books;
	}
	
	final void loadCounts(){
		// Counts are kept as strings and reach the screen only on the next updateCounts.
		this.localCount = String.valueOf(ShelfUtil.getLocalBookCount(this.getContext()));
		this.netDiskCount = String.valueOf(ShelfUtil.getRemoteBookCount(this.getContext()));
		this.allCount = String.valueOf(ShelfUtil.getTotalBookCount(this.getContext()));
	}
	
	private void initHeaderRows(){
		localCountView = (TextView) headerView.findViewById(R.id.shelf_local_count);
		netDiskCountView = (TextView) headerView.findViewById(R.id.shelf_net_disk_count);
		allCountView = (TextView) headerView.findViewById(R.id.shelf_all_count);
		
		settingRow = (RelativeLayout) headerView.findViewById(R.id.shelf_setting);
		settingRow.setOnClickListener(new SettingClickListener(this));
		sendRow = (RelativeLayout) headerView.findViewById(R.id.shelf_send);
		sendRow.setOnClickListener(new SendClickListener(this));
		scanningRow = (RelativeLayout) headerView.findViewById(R.id.shelf_scanning);
		scanningRow.setOnClickListener(new ScanningClickListener(this));
		activityRow = (RelativeLayout) headerView.findViewById(R.id.shelf_activity);
		activityRow.setOnClickListener(new ActivityClickListener(this));
		noteRow = (RelativeLayout) headerView.findViewById(R.id.shelf_note);
		noteRow.setOnClickListener(new NoteClickListener(this));
		localRow = (RelativeLayout) headerView.findViewById(R.id.shelf_local);
		localRow.setOnClickListener(new LocalClickListener(this));
		netDiskRow = (RelativeLayout) headerView.findViewById(R.id.shelf_net_disk);
		netDiskRow.setOnClickListener(new NetDiskClickListener(this));
		uploadRow = (RelativeLayout) headerView.findViewById(R.id.shelf_upload);
		uploadRow.setOnClickListener(new UploadClickListener(this));
		sortRow = (RelativeLayout) headerView.findViewById(R.id.shelf_sort);
		sortRow.setOnClickListener(new SortClickListener(this));
		flowRow = (RelativeLayout) headerView.findViewById(R.id.shelf_flow);
		flowRow.setOnClickListener(new FlowClickListener(this));
		memberRow = (RelativeLayout) headerView.findViewById(R.id.shelf_member);
		memberRow.setOnClickListener(new MemberClickListener(this));
	}
	
	/**
	 * Returns a fixed JSON screen description for the activity page, with an empty buttons list.
	 */
	final String getActivityJson() {
		return "{\"screenId\":\"normal\",\"ref\":\"\",\"title\":\"赠点中心\",\"buttons\":[],"
				+ "\"screenDel\":\"none\",\"closeConf\":\"false\",\"screenType\":\"button\","
				+ "\"closeStr\":\"\",\"url\":\"http://s.bookapp.example/mobile/webview/activity\"}";
	}
	

	private void showListMode(){
        // List mode keeps the divider drawable's own height and hides the footer line.
        mListView.setAdapter(listAdapter);
		mListView.setDivider(mContext.getResources().getDrawable(R.drawable.bg_shelf_list_divider));
		footerDivider.setVisibility(View.GONE);
		
		mListView.setOnItemClickListener(new ListItemClickListener(this));

		mListView.setOnItemLongClickListener(new ListItemLongClickListener(this));
	}
	
	private void showGridMode(){
		mListView.setAdapter(gridAdapter);
		mListView.setDivider(mContext.getResources()
				.getDrawable(R.drawable.shelf_divider));
		// Height is set after setDivider, which replaces it with the drawable's intrinsic height.
		mListView.setDividerHeight(ReadingJoyApp.appInstance.dipToPx(8));
		footerDivider.setVisibility(View.VISIBLE);
		
		mListView.setOnItemClickListener(new GridItemClickListener(this));
		mListView.setOnItemLongClickListener(new GridItemLongClickListener(this));

		// Taps inside grid cells reach this view through these adapter callbacks as well as
		// through the row listeners above.
		gridAdapter.setItemClickCallback(new GridCellClickListener(this));
		gridAdapter.setItemLongClickCallback(new GridCellLongClickListener(this));
	}
	
	public void setListener(BookDeleter listener) {
		this.listener = listener;
	}

	public void setHandler(Handler handler) {
		this.uiHandler = handler;
	}
	
	public void updateCounts(){

		// The three flags are read with their own defaults on each call and stored on
		// ComBinedBookShelfView.instance, which must be non-null.
		ComBinedBookShelfView.instance.showMemberRedPoint = ReadingJoyApp.sysService.getBoolean("showMemberShelfRedPoint", true);
		ComBinedBookShelfView.instance.showActivityRedPoint = ReadingJoyApp.sysService.getBoolean("showActivityShelfRedPoint", false);
		ComBinedBookShelfView.instance.showSendBookRedPoint = ReadingJoyApp.sysService.getBoolean("showSendBookShelfRedPoint", true);
		// Each count is wrapped in parentheses with the unit character, so "12" shows as "(12本)".
		localCountView.setText("(" + localCount + "本)");
		netDiskCountView.setText("(" + netDiskCount + "本)");
		allCountView.setText("(" + allCount + "本)");
		
	}
	
	CloudMode storageMode = null;
	private String lastTag;
	
	public void refresh() {
		updateCounts();
		updateRedDots();
		String tag = UserManager.getShelfTag();

		// The comparison ignores case, and the sidebar is touched only when it is non-null.
		if ("最近阅读".equalsIgnoreCase(tag)) {
			if (sideBar != null)
				sideBar.setVisibility(View.GONE);
		}else{
			if (sideBar != null) {
				sideBar.setVisibility(View.VISIBLE);
			}
		}
		
		CloudMode mode = CloudManager.getInstance().getSettings().getMode();
		// Adapters are swapped only when the current mode differs from the one now shown.
		if(mode != storageMode){
			if(mode == CloudMode.MODERN){
				showGridMode();
			}else{
				showListMode();
			}
		}
		
		// With no books, the empty image shows with the list divider in both modes, and emptyShown
		// records this so the grid divider can be restored later.
		if(books.size() <= 0){
			emptyView.setVisibility(View.VISIBLE);
			if(mode == CloudMode.MODERN){
				mListView.setDivider(mContext.getResources().getDrawable(R.drawable.bg_shelf_list_divider));
			}else{
				mListView.setDivider(mContext.getResources().getDrawable(R.drawable.bg_shelf_list_divider));
			}
			
			emptyShown = true;
			footerDivider.setVisibility(View.GONE);
		}else{
			if(mode == CloudMode.MODERN){
				// For example, an empty MODERN shelf gets the list divider; when five books
				// arrive, this branch puts back the 8 dp grid divider once and clears the flag.
				if(emptyShown){
					mListView.setDivider(mContext.getResources()
							.getDrawable(R.drawable.shelf_divider));
					mListView.setDividerHeight(ReadingJoyApp.appInstance.dipToPx(8));
					emptyShown = false;
				}
				footerDivider.setVisibility(View.VISIBLE);
			}else{
				if(emptyShown){
					mListView.setDivider(mContext.getResources().getDrawable(R.drawable.bg_shelf_list_divider));
					emptyShown = false;
				}
			}
			emptyView.setVisibility(View.GONE);
		}
		// Recorded only after the empty-state checks, which already used the fresh mode.
		storageMode = mode;
		if(gridAdapter != null){
			gridAdapter.notifyDataSetChanged();
		}
		
		if(listAdapter != null){
			listAdapter.notifyDataSetChanged();
		}
		if(TextUtils.isEmpty(lastTag)) lastTag = "最近阅读";
		lastTag = tag;
		// Unlike updateCounts and updateRedDots, this call is guarded against a null instance.
		if (ComBinedBookShelfView.instance != null) {
			ComBinedBookShelfView.instance.dismissLoading();
		}
	}

	public void loadBooksAsync() {
		new NewShelfLoadThread(this).start();
	}

	public BookShelfGridAdapter getGridAdapter() {
		return gridAdapter;
	}
	
	public ShelfAdapter getListAdapter() {
		return listAdapter;
	}
}
