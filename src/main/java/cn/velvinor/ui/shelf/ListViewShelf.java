/*
 * Shows the books as a letter-indexed list, with a ShelfSwitchHeaderView as list header, a 50 dp
 * empty footer, and a SideBar whose letter choices go to a ListSectionScrollListener and a
 * floating letter view. The same books list object is handed to the LetterShelfAdapter, and init
 * starts loading on a ListShelfLoadThread. refresh() redraws the adapter, resets the header and
 * sidebar, and chooses between the sidebar and the upload help text. It then dismisses the loading
 * indicator on BookShelfView.instance. For the upload tag with no books, the help message takes
 * the sidebar's place.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.BookClickListener;
import cn.velvinor.ui.BookDeleter;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;

public class ListViewShelf extends FrameLayout {
	ListView mListView;
	LetterShelfAdapter adapter;
	Context mContext;
	BookDeleter listener;
	List<BookEntry> books;
	private TextView toastLetterView;
	private SideBar sideBar;
	private ShelfSwitchHeaderView headerView;
	
	
	private LinearLayout messageLayout;
	private TextView messageTitleView;
	private TextView messageView;
	private Handler uiHandler;

	private BookClickListener bookOpener;

	public ListViewShelf(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ListViewShelf(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Only this constructor sets bookOpener; views built from XML leave it null, so openBook does
	 * nothing for them.
	 */
	public ListViewShelf(Context context, BookClickListener bookOpener) {
		super(context);
		this.bookOpener = bookOpener;
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		removeAllViews();

		final View root = View.inflate(context, R.layout.listview_shelf, null);
		mListView = (ListView) root.findViewById(R.id.bookshelf_listview);
		headerView = new ShelfSwitchHeaderView(mContext);
		refreshHeader();
		// Header and footer are added before setAdapter, which ListView on older platform versions
		// requires.
		mListView.addHeaderView(headerView);

		LinearLayout footer = new LinearLayout(context);
		// A footer needs AbsListView.LayoutParams to be laid out by the ListView; its 50 dp height
		// leaves empty room below the last book.
		footer.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, ((ReadingJoyApp) context
						.getApplicationContext()).dipToPx(50)));
		mListView.addFooterView(footer);
		toastLetterView = (TextView) root.findViewById(R.id.toast_letter);
		sideBar = (SideBar) root.findViewById(R.id.sidebar);
		
			sideBar.setVisibility(View.VISIBLE);
			sideBar.setToastView(toastLetterView);

			sideBar.resetToastColor();
		books = new ArrayList<BookEntry>();
		
		adapter = new LetterShelfAdapter(mContext, books);

		mListView.setFastScrollEnabled(false);
		sideBar.setLetterListener(new ListSectionScrollListener(this));
		mListView.setAdapter(adapter);
		initMessageViews(mContext, root);

		addView(root);
		// Loading starts only after the root is attached; mHandler already exists because field
		// initializers run before this constructor body.
		loadBooksAsync();

		mListView.setOnItemClickListener(new ListShelfItemClickListener(this));
		mListView.setOnItemLongClickListener(new ListShelfItemLongClickListener(this));

	}

	/**
	 * 初始化上传提示信息
	 * @param context
	 * @param root
	 */
	private void initMessageViews(Context context, final View root) {
		messageLayout = (LinearLayout) root.findViewById(R.id.msgLinearLayout);
		messageTitleView = (TextView) root.findViewById(R.id.msgTitleTextView);
		messageView = (TextView) root.findViewById(R.id.msgTextView);
		Resources res=context.getResources();
		String title=res.getString(R.string.str_shelf_upload_title);
		StringBuffer sb = new StringBuffer();
		sb.append("如何上传文件？\r\n\r\n方法一：\r\n");
		sb.append(String.format(res.getString(R.string.str_shelf_help01), UserManager.getUSER()));
		sb.append("\n\n方法二：\n");
		sb.append(res.getString(R.string.str_shelf_help02));
		
		sb.append("\n\n\t"+res.getString(R.string.str_shelf_help03));

		messageTitleView.setText(title);
		messageView.setText(sb.toString());

		messageLayout.setOnTouchListener(new ShelfTouchListener(this));
	}

	final void openBook(int position) {
		// Drops positions outside the books list, and drops the call entirely when there is no
		// opener.
		if (position >= 0 && books.size() > position && bookOpener != null) {
			bookOpener.onBookClick(books.get(position));
		}
	}

	private void refreshHeader() {
		if (mContext.getString(R.string.str_shelf_tag_upload).equals(
				UserManager.getShelfTag())) {
			// On the upload tag the header is paused; on any other tag it is resumed.
			headerView.onPause();
		} else {
			headerView.onResume();
		}
	}

	private void updateEmptyState() {
		if (!mContext.getString(R.string.str_shelf_tag_upload).equals(
				UserManager.getShelfTag())) {
				sideBar.setVisibility(View.VISIBLE);
				messageLayout.setVisibility(View.GONE);
				messageTitleView.setVisibility(View.GONE);
				messageView.setVisibility(View.GONE);
		} else {
			// The help message shows only on the upload tag with a null or empty list; every other
			// case shows the sidebar and hides all three message views.
			if (books == null || books.size() == 0) {
					sideBar.setVisibility(View.GONE);
					messageLayout.setVisibility(View.VISIBLE);
					messageTitleView.setVisibility(View.VISIBLE);
					messageView.setVisibility(View.VISIBLE);
			} else {
				sideBar.setVisibility(View.VISIBLE);
				messageLayout.setVisibility(View.GONE);
				messageTitleView.setVisibility(View.GONE);
				messageView.setVisibility(View.GONE);
			}
		}
	}

	public void setListener(BookDeleter listener) {
		this.listener = listener;
	}

	public void setHandler(Handler handler) {
		this.uiHandler = handler;
		// headerView exists from init, so the handler is passed straight through.
		headerView.setHandler(uiHandler);
	}

	/**
	 * Built during construction, before init runs, so it is ready when the load thread starts.
	 */
	Handler mHandler = new ListShelfHandler(this);

	/**
	 * BookShelfView.instance must be non-null here, since dismissLoading is called on it
	 * without a check.
	 */
	public void refresh() {
		refreshHeader();
		adapter.notifyDataSetChanged();
		resetView();
		updateEmptyState();
		BookShelfView.instance.dismissLoading();
	}

	public void loadBooksAsync() {
		new ListShelfLoadThread(this).start();
	}

	public void resetView() {
		if (headerView != null) {
			headerView.refreshHeader();
		}
		if (sideBar != null) {
			sideBar.clearSelection();
		}
	}

	public LetterShelfAdapter getAdapter() {
		return adapter;
	}
}
