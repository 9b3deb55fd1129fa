/*
 * Builds and drives the bottom popup for choosing, creating, renaming and deleting shelf folders
 * and for moving books into them. init inflates a list with one title header, a SortAdapter over
 * folders loaded newest first, and a footer holding the new-folder controls, and wraps it all in a
 * SortPopupWindow. The listener classes in this package keep a back-reference and read or replace
 * its package-level fields. Folder changes go to BookDataHelper, then to
 * ShelfManager.fetchAndAddLocal for each affected book, and UserManager's shelf tag is updated
 * when its folder is renamed or deleted.
 */
package cn.velvinor.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.ShelfManager;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.service.api.BookGroup;
import cn.velvinor.ui.shelf.ShelfUtil;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SortPopupController {

	/**
	 * Holds the folders as last loaded from storage. SortAdapter keeps its own copy, while
	 * updateDefaultSortName and SortItemLongClickListener read this list, so both must be replaced
	 * together, as SortConfirmClickListener does.
	 */
	ArrayList<SortItem> sortItems;
	EditText sortNameEditText;
	private ImageView sortNameOk;

	LinearLayout newSortLayout;
	private TextView newSortButton;
	FrameLayout editSortNameLayout;
	private FrameLayout sortNameLayout;
	private TextView titleView;
	private View menuLine;
	SortAdapter sortAdapter;
	ListView sortListView;

	Context mContext;
	SortPopupWindow popupWindow;
	/**
	 * When set, getCurrentSortTag reports this book's stored folder instead of the shelf tag.
	 */
	BookEntry currentBook = null;
	ArrayList<BookEntry> selectedBooks = null;
	CheckConfirmPopup sortHelper;

	public SortPopupController(Context context, BookEntry book,
			ArrayList<BookEntry> selectedBooks) {
		// init runs before currentBook and selectedBooks are assigned, so nothing in init may read
		// them.
		mContext = context;
		init();
		this.currentBook = book;
		this.selectedBooks = selectedBooks;
	}

	/**
	 * ColorStateList uses the first state set that matches, so this order decides the color. A
	 * pressed view gets text_color_pressed and any other enabled view gets text_color_enabled; the
	 * later entries apply only to disabled views. With the theme colors callers pass, pressing
	 * shows theme_text_sort_up and every other state shows theme_text_sort_down.
	 */
	final ColorStateList createTextColorStates(Context context,
			int text_color_normal, int text_color_pressed,
			int text_color_focused, int text_color_enabled,
			int text_color_checked) {
		int[] colors = { text_color_pressed, text_color_enabled,
				text_color_focused, text_color_checked, text_color_normal };
		int[][] states = { { android.R.attr.state_pressed },
				{ android.R.attr.state_enabled },
				{ android.R.attr.state_focused },
				{ android.R.attr.state_window_focused }, {} };
		return new ColorStateList(states, colors);
	}

	/**
	 * Renames the folder, then retags every book under oldTag. Books are moved and the toast shown
	 * only when a current sort name exists and renameFolder does not return -1.
	 */
	final void modifyClassify(String oldTag, String newTag) {
		BookDataHelper helper = new BookDataHelper();
		int res = helper.renameFolder(mContext, oldTag, newTag, UserManager.getUSER());
		if (res != -1 && UserManager.getShelfTag() != null && oldTag != null) {
			ArrayList<BookEntry> books = BookListQuery
					.loadBooksByTag(oldTag);
			for (int i = 0; books != null && i < books.size(); i++) {
				BookEntry book = books.get(i);
				// A null id is replaced by an empty string on the entry itself before it is stored
				// and refreshed.
				book.bookId = book.bookId == null ? "" : book.bookId;
				helper.updateBookTag(mContext, newTag, book.bookId, UserManager.getUSER());
				ShelfManager.getInstance(mContext).fetchAndAddLocal(
						book.bookId);
			}
			if (UserManager.getShelfTag() != null && oldTag != null) {
				// If the shelf is showing the renamed folder, the shelf tag follows it to newTag.
				if (UserManager.getShelfTag().contentEquals(oldTag)) {
					UserManager.setShelfTag(newTag);
				}
				if (res != -1) {
					ToastUtil.createFromResource(
							R.string.str_shelf_modifiy_classify,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Moves one book into sortTag. Member books, as ShelfUtil.isMemberBook judges them, go only
	 * through moveBookToSortLocal. Other books are retagged through BookDataHelper, refreshed
	 * through ShelfManager, and passed to syncBookSort unless their status is 本机. Both paths end
	 * with the same move toast, formatted with sortTag.
	 */
	final void moveBookToSort(String sortTag, BookEntry book) {
		if (book == null) {
			ToastUtil.createFromResource(R.string.str_shelf_sort_book_null,
					1000).show();
			return;
		}
		if (ShelfUtil.isMemberBook(ReadingJoyApp.appInstance, book.bookId)) {
			moveBookToSortLocal(sortTag, book);
			return;
		}

		BookDataHelper helper = new BookDataHelper();
		book.bookId = book.bookId == null ? "" : book.bookId;
		helper.updateBookTag(mContext, sortTag, book.bookId, UserManager.getUSER());
		ShelfManager.getInstance(mContext).fetchAndAddLocal(book.bookId);
		if (!book.bookStatus.equals("本机")) {
			helper.syncBookSort(mContext, sortTag, book, UserManager.getUSER());
		}
		ToastUtil.createFromText(
				String.format(
						mContext.getResources().getString(
								R.string.str_shelf_sort_book_move_prompt),
						sortTag), 1000).show();
	}

	/**
	 * Retags through BookDao and refreshes through BookCacheManager.syncBook instead of
	 * BookDataHelper and ShelfManager, and does not call syncBookSort.
	 */
	private void moveBookToSortLocal(String sortTag, BookEntry book) {
		BookDao dao = new BookDao();
		book.bookId = book.bookId == null ? "" : book.bookId;
		dao.updateTag(mContext, sortTag, book.bookId, UserManager.getUSER());
		BookCacheManager.getInstance(mContext).syncBook(book.bookId);
		ToastUtil.createFromText(
				String.format(
						mContext.getResources().getString(
								R.string.str_shelf_sort_book_move_prompt),
						sortTag), 1000).show();
	}

	/**
	 * Creates a folder named newSort and returns the helper's result. SortConfirmClickListener
	 * shows a success or failure toast from it and reloads the list only on true.
	 */
	final boolean addSort(String newSort) {
		BookDataHelper helper = new BookDataHelper();
		return helper.addFolder(mContext, newSort, 0, true);
	}

	/**
	 * Builds the popup once per controller. The header and footer are added before setAdapter
	 * because older ListView versions reject addHeaderView after an adapter is set. The single
	 * header is why SortItemLongClickListener subtracts getHeaderViewsCount.
	 */
	@SuppressLint("NewApi")
	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mainView = inflater.inflate(R.layout.sort_select_layout, null);
		mainView.setBackgroundColor(mContext.getResources().getColor(
				R.color.theme_bg_pop));
		sortListView = (ListView) mainView.findViewById(R.id.sort_listview);

		View sortheader = inflater.inflate(R.layout.sort_header, sortListView,
				false);
		titleView = (TextView) sortheader.findViewById(R.id.title);
		menuLine = sortheader.findViewById(R.id.menu_line);
		menuLine.setBackgroundColor((mContext.getResources()
				.getColor(R.color.theme_bg_pop_division_line)));
		titleView.setTextColor((mContext.getResources()
				.getColor(R.color.theme_text_sort_down)));
		sortListView.addHeaderView(sortheader);
		View footer = inflater.inflate(R.layout.sort_new, sortListView, false);
		newSortLayout = (LinearLayout) footer
				.findViewById(R.id.new_sort_layout);
		newSortButton = (TextView) footer.findViewById(R.id.new_sort_button);
		editSortNameLayout = (FrameLayout) footer
				.findViewById(R.id.edit_sort_name_layout);
		sortNameEditText = (EditText) footer
				.findViewById(R.id.sort_name_edittext);
		sortNameLayout = (FrameLayout) footer
				.findViewById(R.id.sort_name_layout);
		sortNameOk = (ImageView) footer.findViewById(R.id.sort_name_ok);

		newSortButton.setTextColor(createTextColorStates(
				mContext,
				mContext.getResources().getColor(
						R.color.theme_text_sort_down),

				mContext.getResources().getColor(
						R.color.theme_text_sort_up),

				mContext.getResources().getColor(R.color.theme_text_sort_down),

				mContext.getResources().getColor(R.color.theme_text_sort_down),

				mContext.getResources().getColor(R.color.theme_text_sort_down)));
		sortNameEditText.setBackgroundResource(R.drawable.editname_button_u);
		sortNameOk.setBackgroundResource(R.drawable.bg_sort_name_ok);
		sortNameEditText.setTextColor(Color.parseColor("#434343"));
		sortNameEditText.setOnTouchListener(new SortNameTouchListener(this));
		sortNameOk.setBackgroundResource(R.drawable.shelf_name);
		sortListView.addFooterView(footer);
		sortItems = loadSortItems();
		sortAdapter = new SortAdapter(this, sortItems);
		sortListView.setAdapter(sortAdapter);

		sortListView
				.setOnItemLongClickListener(new SortItemLongClickListener(this));

		int color = mContext.getResources().getColor(
				R.color.theme_bg_pop_division_line);
		GradientDrawable drawable = new GradientDrawable();
		// Dashed line divider with 20 px dashes and 10 px gaps.
		drawable.setStroke(1, color, 20, 10);
		drawable.setShape(GradientDrawable.LINE);
		sortListView.setDivider(drawable);
		sortListView.setDividerHeight(1);
		// setLayerType exists only from API 11. Software rendering keeps
		// the divider's dashes.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			mainView.setLayerType(View.LAYER_TYPE_SOFTWARE, null); // 关闭硬件加速
		}
		sortNameLayout.setOnClickListener(new SortConfirmClickListener(this));
		newSortLayout.setOnClickListener(new SortAddClickListener(this));
		popupWindow = new SortPopupWindow(this, mainView,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationCustomMenuAnim);
		// Outside touches dismiss the popup. The transparent background drawable is needed
		// because, on older platform versions, PopupWindow handles outside touches and back
		// presses only when it has a background.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable(
				Color.TRANSPARENT));
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
		popupWindow
				.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
		// 软键盘弹出时调整布局大小
		popupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * Null and empty names count as reserved, as do the five built-in folder names listed here.
	 * SortConfirmClickListener therefore rejects all of them with the same illegal-name toast
	 * before it checks for duplicates.
	 */
	final boolean isReservedSortName(String name) {
		if (name == null || name.contentEquals("") || name.contentEquals("未分类")
				|| name.contentEquals("全部") || name.contentEquals("网络上传")
				|| name.contentEquals("更多") || name.contentEquals("最近阅读")) {
			return true;
		}
		return false;
	}

	/**
	 * Checks the name against the folders in storage rather than sortItems, using exact,
	 * case-sensitive equality. Null or empty input and any exception from the lookup both give
	 * false.
	 */
	final boolean isSortExists(String name) {
		if (name == null || name.contentEquals("")) {
			return false;
		}
		boolean res = false;
		try {
			BookDataHelper helper = new BookDataHelper();
			List<BookGroup> list = helper
					.listFolders(ReadingJoyApp.appInstance, UserManager.getUSER());
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					BookGroup group = list.get(i);
					if (group != null && name.contentEquals(group.name)) {
						res = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Moves every selected book into newTagName, then clears selectedBooks, which is the caller's
	 * own list. A null or empty list does nothing and shows no toast.
	 */
	final void moveSelectedBooks(String newTagName) {
		BookDataHelper helper = new BookDataHelper();
		ArrayList<BookEntry> books = selectedBooks;
		if (books != null && books.size() != 0) {
			for (int i = 0; i < books.size(); i++) {
				BookEntry book = books.get(i);
				book.bookId = book.bookId == null ? "" : book.bookId;
				helper.updateBookTag(ReadingJoyApp.appInstance, newTagName,
						book.bookId, UserManager.getUSER());
				if (!book.bookStatus.equals("本机")) {
					helper.syncBookSort(ReadingJoyApp.appInstance, newTagName,
							book, UserManager.getUSER());
				}
				ShelfManager.getInstance(mContext).fetchAndAddLocal(
						book.bookId);
			}
			books.clear();
			ToastUtil.createFromText(
					String.format(
							mContext.getResources().getString(
									R.string.str_shelf_sort_book_move_prompt),
							newTagName), 1000).show();
		}
	}

	/**
	 * Removes the folder, then moves each of its books to 未分类 and refreshes it through
	 * ShelfManager; if the shelf was showing the deleted folder, the shelf tag switches to 最近阅读.
	 * The folder removal always runs, but the book moves and the toast happen only when a shelf
	 * tag is set and tag is non-null.
	 */
	final void deleteSort(String tag) {
		BookDataHelper helper = new BookDataHelper();
		helper.removeFolder(mContext, tag, UserManager.getUSER());
		if (UserManager.getShelfTag() != null && tag != null) {
			ArrayList<BookEntry> books = BookListQuery.loadBooksByTag(tag);
			for (int i = 0; books != null && i < books.size(); i++) {
				BookEntry book = books.get(i);
				book.bookId = book.bookId == null ? "" : book.bookId;
				helper.updateBookTag(mContext, "未分类", book.bookId, UserManager.getUSER());
				ShelfManager.getInstance(mContext).fetchAndAddLocal(
						book.bookId);
			}
			if (tag != null && UserManager.getShelfTag() != null) {
				if (tag.contentEquals(UserManager.getShelfTag())) {
					UserManager.setShelfTag("最近阅读");
				}
				ToastUtil.createFromText("已经删除" + tag, 1000).show();
			}
		}
	}

	final void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow((popupWindow.getContentView()
				.getWindowToken()), 0);
	}

	/**
	 * Sets the new-folder hint to 新建分类 plus the number just past the run of consecutive numbers
	 * that starts at the smallest one in use. Only tags made of exactly 新建分类 followed by digits
	 * count, and substring(4) strips that four-character prefix. Example: tags 新建分类1, 新建分类2 and
	 * 新建分类4 give [1, 2, 4]. maxID starts at 1, becomes 2 because 2 follows it, stays 2 at 4, and
	 * the last step adds one, giving 新建分类3. No matching tag gives 新建分类1, and [2, 3] gives 新建分类4.
	 */
	final void updateDefaultSortName() {
		List<Integer> numberList = new ArrayList<Integer>();
		int maxID = 1;
		for (int i = 0; i < sortItems.size(); i++) {
			// Every item tag must be non-null, since it is trimmed before matching.
			boolean res = sortItems.get(i).tag.trim().matches("(新建分类)[0-9]+");
			if (res) {
				int num = Integer
						.parseInt(sortItems
								.get(i).tag.trim()
								.substring(4,
										sortItems.get(i).tag.trim()
												.length()));
				numberList.add(num);
			}
		}
		// Ascending order is required, because the scan below only moves upward from the first
		// element.
		Collections.sort(numberList, new SortNumberComparator(this));
		if (numberList.size() > 0) {
			maxID = numberList.get(0);
			for (int i = 0; i < numberList.size(); i++) {
				if (i + 1 >= numberList.size()) {
					maxID += 1;
					break;
				} else {
					int next = numberList.get(i + 1);
					if (next == maxID + 1) {
						maxID += 1;
					}
				}
			}
		} else {
			maxID = 1;
		}
		String newTag = "新建分类" + maxID;
		sortNameEditText.setHint(newTag);
	}

	/**
	 * The first matching entry wins in a StateListDrawable, so the pressed and selected entries
	 * must come before the empty fallback. A box that is neither pressed nor selected shows
	 * shelf_name_u.
	 */
	final StateListDrawable createCheckDrawable() {
		StateListDrawable sld = new StateListDrawable();
		Drawable checkDrawable = mContext.getResources().getDrawable(
				R.drawable.shelf_name_u);
		Drawable checkedDrawable = mContext.getResources().getDrawable(
				R.drawable.aaa);
		sld.addState(new int[] { android.R.attr.state_pressed }, checkedDrawable);
		sld.addState(new int[] { android.R.attr.state_selected }, checkedDrawable);
		sld.addState(new int[] {}, checkDrawable);
		return sld;
	}

	/**
	 * offset is the distance in pixels from the bottom edge. A null parent or popup does nothing.
	 */
	public void showAtBottom(View parent, int offset) {
		if (popupWindow != null && parent != null) {
			popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, offset);
		}
	}

	/**
	 * Reads the user's folders, orders them newest first with SortTimeComparator and wraps each
	 * name in an unselected SortItem. Any exception is printed and the items collected so far are
	 * returned. A null folder list throws in Collections.sort, so it ends with an empty list.
	 */
	public ArrayList<SortItem> loadSortItems() {
		ArrayList<SortItem> result = new ArrayList<SortItem>();
		BookDataHelper helper = new BookDataHelper();
		try {
			List<BookGroup> groups = helper.listFolders(mContext, UserManager.getUSER());
			Collections.sort(groups, new SortTimeComparator(this));
			if (groups != null) {
				for (int i = 0; i < groups.size(); i++) {
					SortItem sortItem = new SortItem(this);
					sortItem.tag = groups.get(i).name;
					result.add(sortItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * With no current book, returns the shelf tag, which may be null. With a book, returns that
	 * book's stored tag, falling back to 未分类 when the book is not found or the lookup throws.
	 */
	public String getCurrentSortTag() {
		String curTag = "未分类";
		if (currentBook == null) {
			curTag = UserManager.getShelfTag();
		} else {
			BookDataHelper helper = new BookDataHelper();
			try {
				BookEntry storedBook = helper.getBookByIdAndUser(mContext,
						currentBook.bookId, UserManager.getUSER());
				if (storedBook != null) {
					curTag = storedBook.tag;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return curTag;
	}

}
