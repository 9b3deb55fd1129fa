package cn.velvinor.maintab.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.dulmgr.DulTaskManager;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.BookClickListener;
import cn.velvinor.ui.ShelfBookUpdater;
import cn.velvinor.ui.member.MemberShelfView;
import cn.velvinor.ui.member.MemberWebView;
import cn.velvinor.user.UserManager;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.ShelfSwitchHeaderView;

import java.util.HashMap;
import java.util.Map;

/**
 * Home tab (tab 0): hosts the book shelf (ui.shelf.ComBinedBookShelfView) in its root and passes
 * the shelf calls of listeners and popups on to it. The latest instance is kept in instance.
 */
public class BookShelfView extends BaseTabView {
	public static BookShelfView instance;

	/** Edit (multi-select) mode; updateEditState() hands it to the shelf. */
	public boolean editMode = false;

	private ComBinedBookShelfView shelf;
	private View shelfPage;
	/** The member shelf, built on the first switch to it (ActionConstants.ACTION_MEMBER_SHELF). */
	public MemberShelfView memberShelf;
	/** The membership page shown to a user who is not a member. */
	public MemberWebView memberPage;
	private final BroadcastReceiver memberRefreshReceiver = new MemberShelfView.MemberRefreshShelfReceiver();
	/** The shelf headers' switches: ACTION_MEMBER_SHELF shows the member shelf, ACTION_SWITCH_SHELF the books. */
	private final BroadcastReceiver switchReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			showMemberShelf(ActionConstants.ACTION_MEMBER_SHELF.equals(intent.getAction()));
		}
	};

	public BookShelfView(Context context, Bundle bundle) {
		super(context, bundle);
		instance = this;
	}

	public void init() {
		rootView = new FrameLayout(context);
		shelf = new ComBinedBookShelfView(context);
		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		page.addView(new ShelfSwitchHeaderView(context));
		page.addView(shelf.getView(), new LinearLayout.LayoutParams(-1, 0, 1));
		shelfPage = page;
		rootView.addView(shelfPage);
		IntentFilter filter = new IntentFilter(ActionConstants.ACTION_MEMBER_SHELF);
		filter.addAction(ActionConstants.ACTION_SWITCH_SHELF);
		context.registerReceiver(switchReceiver, filter);
		context.registerReceiver(memberRefreshReceiver, new IntentFilter("com.readingjoy.member_refresh_shelf"));
	}

	/**
	 * Shows the member shelf (building it the first time) or the book shelf in this tab. A user who
	 * is not a member (Subscription.isMember) gets the membership page (MemberWebView) instead.
	 */
	public void showMemberShelf(boolean member) {
		View shown = shelfPage;
		if (member && !SubscriptionManager.loadSubscription(UserManager.getUSER()).isMember) {
			if (memberPage == null) {
				memberPage = new MemberWebView(context, null);
				memberPage.init();
			}
			shown = memberPage.getView();
		} else if (member) {
			if (memberShelf == null) {
				memberShelf = new MemberShelfView(context, null);
				memberShelf.init();
			}
			shown = memberShelf.getView();
			memberShelf.initData();
		}
		rootView.removeAllViews();
		rootView.addView(shown);
	}

	/** Reloads the shelf's books when isDataChanged, else only redraws them. */
	public void refreshShelf(boolean isDataChanged) {
		if (shelf != null)
			shelf.refresh(isDataChanged);
	}

	public void reloadShelf() {
		refreshShelf(true);
	}

	/** Enters or leaves the shelf's bulk mode to match editMode. */
	public void updateEditState() {
		if (shelf != null && shelf.editMode != editMode)
			shelf.resetBulkMode(editMode);
	}

	/** Closes what the shelf has open over it (the waiting dialog). */
	public void closeMenu() {
		dismissLoading();
	}

	public void setSelectAllText(String text) {
		if (shelf != null)
			shelf.setSelectAllText(text);
	}

	public void showWaitDialog() {
		if (shelf != null)
			shelf.showLoading();
	}

	public void dismissLoading() {
		if (shelf != null)
			shelf.dismissLoading();
	}

	/** Uploads the book's local file to the user's cloud space through the task queue. */
	public void uploadBook(BookEntry book) {
		if (book == null || book.url == null)
			return;
		Map<String, String> files = new HashMap<String, String>();
		files.put("upload", book.url);
		DulTaskManager.getInstance(context).addTaskLegacy(1, files, "http://api.example/mobile/serverx/android/5.8",
				ApiHelper.buildUserMap(""), null);
	}

	/** Drops the hosted shelf; called when the app exits. */
	public void release() {
		if (rootView != null)
			rootView.removeAllViews();
		shelf = null;
		try {
			context.unregisterReceiver(switchReceiver);
			context.unregisterReceiver(memberRefreshReceiver);
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	public void initData() {
		reloadShelf();
		setReady(true);
		// A book file opened from another app (MainTab keeps its id) opens once, in its reader.
		String externalBookId = ReadingJoyApp.sysService.getString("external_book_id", "");
		if (externalBookId.length() > 0) {
			ReadingJoyApp.sysService.putString("external_book_id", "");
			BookEntry book = new BookDataHelper().getBook(context, externalBookId, UserManager.getUSER());
			if (book != null)
				new BookClickListener(context, new ShelfBookUpdater(context)).onBookClick(book);
		}
	}
}
