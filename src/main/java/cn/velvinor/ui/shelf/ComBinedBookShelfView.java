package cn.velvinor.ui.shelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.cloud.CloudManager;
import cn.velvinor.cloud.CloudMode;
import cn.velvinor.ui.BookClickListener;
import cn.velvinor.ui.BookDeleter;
import cn.velvinor.ui.DialogFlag;
import cn.velvinor.ui.SortPopupController;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.ui.member.BookClickHandler;
import cn.velvinor.ui.member.ShelfDataSource;
import cn.velvinor.ui.shelf.sendbook.BookGiftPresenter;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home book shelf (tab 0, hosted by maintab.view.BookShelfView): a NewShelf page over a bulk
 * bar (select all / delete / send / classify / cancel). The last one built is kept in
 * {@link #instance}, which the shelf's listeners, adapters and the refresh broadcast reach.
 * ui/member/MemberShelfView is the member shelf's twin.
 */
public class ComBinedBookShelfView {

	public static ComBinedBookShelfView instance = null;

	/**
	 * Edit (multi-select) mode of the shelf and its pages, under two names: the bar, cells and
	 * long-press follow editMode, the shelf page's bar bulkMode. A path that clears one name ends
	 * bulk mode on the next refresh, on the shelf and on its page.
	 */
	public boolean editMode = false;
	public boolean bulkMode = false;
	public boolean showMemberRedPoint = true;
	public boolean showActivityRedPoint = false;
	public boolean showSendBookRedPoint = true;

	/** Message 10 refreshes the shelf; arg1 1 means the data changed. */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 10) {
				refresh(msg.arg1 == 1);
			}
		}
	};
	final BookDeleter bookRemover;
	final ArrayList<BookEntry> selectedBooks = new ArrayList<BookEntry>();

	private final Context context;
	private final ViewGroup rootView;
	private final NewShelf shelf;
	private final LinearLayout bulkMgrLayout;
	private final Button selectAllButton;
	private final Button deleteButton;
	private final Button sendButton;
	private final Button sortButton;
	private final WaitingDialog waitDialog;

	public ComBinedBookShelfView(Context context) {
		instance = this;
		this.context = context;
		this.bookRemover = new BookDeleter(context, this);
		this.waitDialog = WaitingDialog.createWithFlag(context,
				context.getResources().getString(R.string.str_common_change_wait), null, DialogFlag.FORBID_CANCEL_FLAG);
		rootView = (ViewGroup) View.inflate(context, R.layout.bookcity_shelf, null);
		FrameLayout shelfContainer = (FrameLayout) rootView.findViewById(R.id.shelf_framelayout);
		bulkMgrLayout = (LinearLayout) rootView.findViewById(R.id.bluk_mgr);
		selectAllButton = (Button) rootView.findViewById(R.id.btn_selall);
		deleteButton = (Button) rootView.findViewById(R.id.btn_del);
		sendButton = (Button) rootView.findViewById(R.id.btn_send);
		sortButton = (Button) rootView.findViewById(R.id.btn_sort);
		Button cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);

		ShelfActionHandler actionHandler = new ShelfActionHandler(context);
		BookClickHandler memberHandler = new BookClickHandler(context, new ShelfDataSource(context));
		shelf = new NewShelf(context, new BookClickListener(context, actionHandler), memberHandler);
		shelf.setListener(bookRemover);
		shelf.setHandler(handler);
		shelfContainer.addView(shelf);

		selectAllButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleSelectAll();
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				collectSelection();
				if (!selectedBooks.isEmpty()) {
					new ShelfActionDialog(ComBinedBookShelfView.this, ComBinedBookShelfView.this.context, rootView,
							"删除", "确定删除选中图书？", false, false, "同时删除本地文件").show(0);
				}
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				collectSelection();
				if (selectedBooks.size() == 1) {
					new BookGiftPresenter(ComBinedBookShelfView.this.context, rootView).sendBook(selectedBooks.get(0));
				}
			}
		});
		sortButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				collectSelection();
				if (!selectedBooks.isEmpty()) {
					new SortPopupController(ComBinedBookShelfView.this.context, null,
							new ArrayList<BookEntry>(selectedBooks)).showAtBottom(rootView, 0);
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				resetBulkMode(false);
			}
		});
		resetBulkMode(false);
	}

	private boolean isGridMode() {
		return CloudManager.getInstance().getSettings().getMode() == CloudMode.MODERN;
	}

	/** Copies the current adapter's selection into selectedBooks. */
	private void collectSelection() {
		selectedBooks.clear();
		List<BookEntry> books = isGridMode() ? shelf.getGridAdapter().getSelectedBooks()
				: shelf.getListAdapter().getSelectedBooks();
		if (books != null) {
			selectedBooks.addAll(books);
		}
	}

	private void toggleSelectAll() {
		boolean gridMode = isGridMode();
		boolean allSelected = gridMode ? shelf.getGridAdapter().isAllSelected()
				: shelf.getListAdapter().isAllSelected();
		if (gridMode) {
			if (allSelected) shelf.getGridAdapter().clearSelection(); else shelf.getGridAdapter().selectAll();
		} else {
			if (allSelected) shelf.getListAdapter().clearSelection(); else shelf.getListAdapter().selectAll();
		}
		setSelectAllText(context.getText(allSelected ? R.string.str_shelf_check_all
				: R.string.str_common_cancel_all).toString());
		shelf.refresh();
	}

	/** Enters (true) or leaves bulk mode: clears the selection, shows/hides the bar, redraws. */
	public void resetBulkMode(boolean bulk) {
		bulkMode = bulk;
		editMode = bulk;
		selectedBooks.clear();
		if (!bulk) {
			if (shelf.getGridAdapter() != null) shelf.getGridAdapter().clearSelection();
			if (shelf.getListAdapter() != null) shelf.getListAdapter().clearSelection();
		}
		setSelectAllText(context.getText(R.string.str_shelf_check_all).toString());
		// refresh(false) shows the bar by editMode and, through the shelf's red dots, sets the
		// selection buttons.
		refresh(false);
	}

	public void refresh() {
		refresh(true);
	}

	/** Reloads the books when the data changed, else redraws; the bar follows editMode. */
	public void refresh(boolean dataChanged) {
		if (editMode != bulkMode) {
			resetBulkMode(false);
			ShelfJumpFragment page = context instanceof IydBaseActivity
					? (ShelfJumpFragment) ((IydBaseActivity) context).getFragment("shelfjumpfragment") : null;
			if (page != null) {
				page.resetBulkMode(false);
			}
		}
		bulkMgrLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
		if (dataChanged) {
			shelf.loadBooksAsync();
		} else {
			shelf.refresh();
		}
	}

	/** Re-reads one book into the cache, then reloads the shelf. */
	public void refreshBook(String bookId) {
		BookCacheManager.getInstance(context).syncBook(bookId);
		refresh(true);
	}

	public View getView() {
		return rootView;
	}

	public View getAnchorView() {
		return rootView;
	}

	/** The books the shelf currently shows. */
	public ArrayList<BookEntry> getShelfData() {
		return new ArrayList<BookEntry>(shelf.books);
	}

	/** Sync requests started from here are marked as coming from the book shelf. */
	public String getSyncSource() {
		return "bookshelf";
	}

	public void showLoading() {
		waitDialog.show();
	}

	public void dismissLoading() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	public void setSelectAllText(String text) {
		selectAllButton.setText(text);
	}

	/** Marks the bar as holding a selection (pressed look of the select-all button). */
	public void setSelectionActive(boolean active) {
		selectAllButton.setSelected(active);
	}

	public void setSelectionButtonsEnabled(boolean enabled) {
		setDeleteButtonEnabled(enabled);
		setEditButtonEnabled(enabled);
		setSendButtonEnabled(enabled);
	}

	public void setSendButtonEnabled(boolean enabled) {
		sendButton.setEnabled(enabled);
	}

	public void setEditButtonEnabled(boolean enabled) {
		sortButton.setEnabled(enabled);
	}

	public void setDeleteButtonEnabled(boolean enabled) {
		deleteButton.setEnabled(enabled);
	}

	/** Delete and classify, the actions on a selection other than sending. */
	public void setBottomMenuEnabled(boolean enabled) {
		setDeleteButtonEnabled(enabled);
		setEditButtonEnabled(enabled);
	}

	/**
	 * Refreshes the home shelf on "com.readingjoy.refresh_shelf" (ShelfUtil.notifyShelfChanged);
	 * "isDataChanged" defaults to true. Ignored until a shelf has been built.
	 */
	public static class RefreshShelfReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.readingjoy.refresh_shelf".equalsIgnoreCase(intent.getAction()) && instance != null) {
				instance.refresh(intent.getBooleanExtra("isDataChanged", true));
			}
		}
	}
}
