package cn.velvinor.maintab.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.dulmgr.DulTaskManager;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;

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

	public BookShelfView(Context context, Bundle bundle) {
		super(context, bundle);
		instance = this;
	}

	public void init() {
		rootView = new FrameLayout(context);
		shelf = new ComBinedBookShelfView(context);
		rootView.addView(shelf.getView());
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
	}

	@Override
	public void initData() {
		reloadShelf();
		setReady(true);
	}
}
