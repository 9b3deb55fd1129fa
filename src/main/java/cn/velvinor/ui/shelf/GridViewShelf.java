/*
 * Shows the shelf books through a ListView backed by a ShelfGridAdapter set to 3 columns, with a
 * switchable header row, a letter side bar and an optional show-all footer. init builds the views,
 * starts a ShelfBookLoadThread and wires the click callbacks into the adapter rather than the
 * list. refresh then adjusts the side bar, the footer and the scroll position for the current
 * shelf tag. The handler passed to setHandler is shared with the header view.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.ui.BookClickListener;
import cn.velvinor.ui.BookDeleter;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ResourceType")
public class GridViewShelf extends FrameLayout {

	private BookClickListener callback;

	Context mContext;

	ListView mListView;

	private TextView toastLetter;
	private SideBar sideBar;
	ShelfGridAdapter adapter;
	private ShelfSwitchHeaderView headerView;
	BookDeleter listener;

	List<BookEntry> books;

	private String lastTab;

	private View footView;

	private LinearLayout msgLinearLayout;
	private TextView msgTitleView;
	private TextView msgTextView;

	/**
	 * Built with this view before init runs; the separate handler field is set only through
	 * setHandler.
	 */
	Handler mHandler = new GridShelfHandler(this);
	AddBooksPopup addBooksPopup;

	private Handler handler;

	public GridViewShelf(Context context, BookClickListener callback) {
		super(context);
		this.callback = callback;
		init(context);
	}

	public GridViewShelf(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GridViewShelf(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The header is added before setAdapter, as older ListView versions require. The footer view
	 * is created here but is attached only by refresh.
	 */
	private void init(Context context) {
		mContext = context;
		removeAllViews();
		View view = View.inflate(context, R.layout.listview_shelf, null);
		mListView = (ListView) view.findViewById(R.id.bookshelf_listview);
		headerView = new ShelfSwitchHeaderView(mContext);
		mListView.addHeaderView(headerView);

		toastLetter = (TextView) view.findViewById(R.id.toast_letter);
		sideBar = (SideBar) view.findViewById(R.id.sidebar);
		sideBar.setVisibility(View.VISIBLE);
		sideBar.setToastView(toastLetter);
		sideBar.resetToastColor();
		books = new ArrayList<BookEntry>();
		adapter = new ShelfGridAdapter(context, books);
		adapter.setNumColumns(3);
		footView = createTotalView();
		sideBar.setLetterListener(new GridSectionScrollListener(GridViewShelf.this));
		mListView.setAdapter(adapter);
		initUploadHelp(mContext, view);
		addView(view);
		loadBooks();
		adapter.setItemClickCallback(new GridShelfItemClickListener(this, mContext));
		adapter.setItemLongClickCallback(new GridShelfItemLongClickListener(this, mContext));
	}

	private void initUploadHelp(Context context, View view) {
		msgLinearLayout = (LinearLayout) view.findViewById(R.id.msgLinearLayout);
		msgTitleView = (TextView) view.findViewById(R.id.msgTitleTextView);
		msgTextView = (TextView) view.findViewById(R.id.msgTextView);

		Resources resource = context.getResources();
		String titileString = resource.getString(R.string.str_shelf_upload_title);
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("如何上传文件？\r\n\r\n")//
				.append("方法一：\r\n").append(String.format(resource.getString(R.string.str_shelf_help01), UserManager.getUSER()))//
				.append("\n\n方法二：\n").append(resource.getString(R.string.str_shelf_help02))//
				.append("\n\n\t").append(resource.getString(R.string.str_shelf_help03))

		;

		msgTitleView.setText(titileString);
		msgTextView.setText(stringBuffer.toString());

		msgLinearLayout.setOnTouchListener(new GridShelfTouchBlocker(this));
	}

	/**
	 * Passes the book at position to the callback. Negative or out-of-range positions and a null
	 * callback do nothing, and an IndexOutOfBoundsException from the list is swallowed.
	 */
	final void openBook(int position) {
		if (position >= 0 && books.size() > position) {
			try {
				if (callback != null)
					callback.onBookClick(books.get(position));
			} catch (IndexOutOfBoundsException e) {
			}
		}
	}

	/**
	 * Inflates the total row with the common text colour and the default shelf background;
	 * clicking it runs ShowAllBooksClickListener.
	 */
	private View createTotalView() {
		View view = View.inflate(mContext, R.layout.shelf_total_item, null);
		TextView content = (TextView) view.findViewById(R.id.total_item_textview);
		content.setTextColor(getResources().getColor(R.color.tv_common));
		FrameLayout totalViewLayout = (FrameLayout) view.findViewById(R.id.iydTotalLayout);
		totalViewLayout.setBackgroundColor(mContext.getResources().getColor(R.color.shelf_bg_default_color));
		view.setOnClickListener(new ShowAllBooksClickListener(this));
		return view;
	}

	public void setListener(BookDeleter listener) {
		this.listener = listener;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
		headerView.setHandler(this.handler);
	}

	/**
	 * Only the "最近阅读" tag hides the side bar and uses the footer rule, which counts all the user's
	 * books through BookDataHelper on every call. More than 50 books, with books shown and no
	 * footer attached, adds the footer. Fewer than 50 with a footer attached, or no books shown,
	 * removes it. Exactly 50 leaves it unchanged. For example, 51 stored books with 8 shown adds
	 * the footer. Other tags show the side bar and drop any footer.
	 */
	public void refresh() {
		String tag = UserManager.getShelfTag();
		if ("最近阅读".equalsIgnoreCase(tag)) {
			if (sideBar != null) {
				sideBar.setVisibility(View.GONE);
			}
			List<BookEntry> allBooks = new BookDataHelper().listAllBooks(mContext, UserManager.getUSER());

			int newSize = allBooks == null ? 0 : allBooks.size();
			if (newSize > 50 && mListView.getFooterViewsCount() <= 0 && books.size() > 0) {
				if (footView == null)
					footView = createTotalView();
				mListView.addFooterView(footView);
			} else if ((newSize < 50 && mListView.getFooterViewsCount() > 0) || (books.size() <= 0)) {
				if (footView != null)
					mListView.removeFooterView(footView);
			}
		} else {
			if (sideBar != null) {
				sideBar.setVisibility(View.VISIBLE);
			}
			if (mListView.getFooterViewsCount() > 0)
				mListView.removeFooterView(footView);
		}
		adapter.notifyDataSetChanged();
		// An empty lastTab counts as the last-read tag, so the first refresh jumps to the top only
		// when another tag is active.
		if (TextUtils.isEmpty(lastTab))
			lastTab = "最近阅读";
		if (!lastTab.equals(tag)) {
			mListView.setSelection(0);
		}
		lastTab = tag;
		if (headerView != null) {
			headerView.refreshHeader();
		}
		// Skipped when BookShelfView.instance is null.
		if (BookShelfView.instance != null)
			BookShelfView.instance.dismissLoading();
	}

	/**
	 * Each call starts a separate ShelfBookLoadThread.
	 */
	public void loadBooks() {
		ShelfBookLoadThread shelfBookLoadThread = new ShelfBookLoadThread(GridViewShelf.this);
		shelfBookLoadThread.start();
	}

	public ShelfGridAdapter getAdapter() {
		return this.adapter;
	}

}
