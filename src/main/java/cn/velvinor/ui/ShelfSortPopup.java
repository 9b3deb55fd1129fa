/*
 * Dropdown list of shelf categories used to pick which tag the book shelf shows. init builds the
 * data first: loadTags fills tagList with display labels and tagNameMap from label to real tag
 * name, with recent reading first, then all books, then each named folder in TimeDescComparator
 * order. refreshTagList recomputes every label with a live book count and hands the new list to
 * the adapter, and only then are the popup and list view created. TagItemClickListener reads
 * tagList and tagNameMap through package access, so rows, list entries and map keys must stay in
 * step.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.service.api.BookGroup;
import cn.velvinor.ui.shelf.ShelfUtil;
import cn.velvinor.user.UserManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 书架排序弹窗
 */
public class ShelfSortPopup {
	Context mContext;
	PopupWindow popupWindow;
	/**
	 * Display labels in row order; loadTags replaces the list, then refreshTagList clears and
	 * refills the same list in place.
	 */
	ArrayList<String> tagList = new ArrayList<String>();

	Map<String, String> tagNameMap; // key：显示title，value：tagname
	private ListView sortListView;
	private TagListAdapter tagListAdapter;
	/**
	 * Receives the real tag name after a row is picked; may be null, in which case nothing is
	 * notified.
	 */
	PickListener tagSelectedListener;
	private Handler handler;

	/**
	 * Refreshed by TagItemClickListener when a row is picked.
	 */
	BookShelfView shelfView;

	public ShelfSortPopup(Context context,BookShelfView shelfView) {
		this.mContext = context;
		this.shelfView = shelfView;
		init();
	}

	final ColorStateList createColorStateList(Context context,
			int normalcolor, int pressedcolor, int focusedcolor,
			int enabledcolor, int windowFocusedcolor) {
		// ColorStateList uses the first state set that matches, so order sets priority. A pressed
		// view gets pressedcolor, an enabled unpressed view gets enabledcolor, and focusedcolor or
		// windowFocusedcolor apply only to views that are not enabled. The empty set last is the
		// fallback normalcolor.
		int[] colors = new int[] { pressedcolor, enabledcolor, focusedcolor,
				windowFocusedcolor, normalcolor };
		int[][] stateSets = new int[][] { { android.R.attr.state_pressed },
				{ android.R.attr.state_enabled },
				{ android.R.attr.state_focused },
				{ android.R.attr.state_window_focused }, {} };
		return new ColorStateList(stateSets,
				colors);
	}

	// 低版本系统中锚点视图被回收后，避免原滚动监听继续执行
	private void fixScrollListener(PopupWindow window) {
		// Runs only below API 14; on newer platforms the window keeps its own listener.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			try {
				// Reads private PopupWindow fields by name; if either field is missing, the
				// exception is printed and the window keeps its original listener.
				Field anchorField = android.widget.PopupWindow.class
						.getDeclaredField("mAnchor");
				anchorField.setAccessible(true);
				Field listenerField = android.widget.PopupWindow.class
						.getDeclaredField("mOnScrollChangedListener");
				listenerField.setAccessible(true);
				ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener) listenerField
						.get(window);
				ScrollListenerWrapper wrapper = new ScrollListenerWrapper(
						this, anchorField, window,
						originalListener);
				// From here on the window holds the wrapper wherever it uses this field, and the
				// wrapper calls the original listener.
				listenerField.set(window, wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	// 某分类数目
	private String labelForTag(String tagName) {
		// Builds a label such as "novels(共3本)" from the database count of books with that tag for
		// the current user; any failure returns null.
		int total = 0;
		String title = null;
		try {
			BookDataHelper helper = new BookDataHelper();
			total = helper.countTaggedBooks(mContext, UserManager.getUSER(), tagName);
			title = tagName + "(共" + total + "本)";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return title;
	}

	// 全部分类数目
	private String labelForShelfTotal(String tagName) {
		// Counts every book in the merged shelf list instead of one tag; any failure returns null.
		int total = 0;
		String title = null;
		try {
			total = ShelfUtil.getMergedBookList(mContext).size();
			title = tagName + "(共" + total + "本)";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return title;
	}

	private void init() {
		// 分类数据
		tagNameMap = new LinkedHashMap<String, String>();
		// The map's insertion order set by loadTags decides the row order that refreshTagList
		// produces.
		loadTags();

		// The adapter starts on the list from loadTags, and refreshTagList then gives it the
		// rebuilt list.
		tagListAdapter = new TagListAdapter(this, tagList);
		// Must run after loadTags and after the adapter exists, since it ends by calling
		// replaceItems on the adapter.
		refreshTagList();
		View view = View.inflate(mContext, com.iyd.reader.ReadingJoySWSW.junbo.R.layout.bookshelf_settingpop, null);

		sortListView = (ListView) view.findViewById(com.iyd.reader.ReadingJoySWSW.junbo.R.id.sortListview);
		sortListView.setAdapter(tagListAdapter);
		sortListView.setBackgroundResource(com.iyd.reader.ReadingJoySWSW.junbo.R.drawable.bookshelf_classify_pop_bg);
		sortListView.setOnItemClickListener(new TagItemClickListener(this));

		// Wrap-content size and focusable, so the window takes key input while it is open.
		this.popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// Done before the window is ever shown, so the swapped listener is in place from the
		// start.
		fixScrollListener(this.popupWindow);
		// An empty BitmapDrawable gives the window a non-null background so outside touches and
		// the back key dismiss it.
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		sortListView.setDividerHeight(0);

	}

	final StateListDrawable createRefreshDrawable() {
		StateListDrawable stateListDrawable = new StateListDrawable();
		Drawable normalDrawable = this.mContext.getResources().getDrawable(
				com.iyd.reader.ReadingJoySWSW.junbo.R.drawable.syn_refresh_u);
		Drawable pressedDrawable = this.mContext.getResources().getDrawable(
				com.iyd.reader.ReadingJoySWSW.junbo.R.drawable.syn_refresh_d);
		// Pressed, focused and selected all show the pressed image; the empty state set added last
		// is the fallback for every other state.
		stateListDrawable.addState(
				new int[] { android.R.attr.state_pressed }, pressedDrawable);
		stateListDrawable.addState(
				new int[] { android.R.attr.state_focused }, pressedDrawable);
		stateListDrawable.addState(
				new int[] { android.R.attr.state_selected }, pressedDrawable);
		stateListDrawable.addState(new int[0], normalDrawable);
		return stateListDrawable;
	}

	final StateListDrawable createUploadDrawable() {
		StateListDrawable stateListDrawable = new StateListDrawable();
		Drawable normalDrawable = this.mContext.getResources().getDrawable(
				com.iyd.reader.ReadingJoySWSW.junbo.R.drawable.net_upload_u);
		// Pressed, focused and selected map to no drawable, so the upload image appears only in
		// the default state.
		stateListDrawable.addState(
				new int[] { android.R.attr.state_pressed }, null);
		stateListDrawable.addState(
				new int[] { android.R.attr.state_focused }, null);
		stateListDrawable.addState(
				new int[] { android.R.attr.state_selected }, null);
		stateListDrawable.addState(new int[0], normalDrawable);
		return stateListDrawable;
	}

	// tag分类
	private void loadTags() {
		// Replaces tagList with a fresh list; the counts of 0 written in these labels are
		// recomputed by refreshTagList from the map values.
		tagList = new ArrayList<String>();
		// 最近阅读置顶
		tagNameMap.put("最近阅读", "最近阅读");
		tagList.add("最近阅读");
		// 全部
		String tagName = mContext.getString(com.iyd.reader.ReadingJoySWSW.junbo.R.string.books_tag_total);
		String showName = tagName + "(共" + 0 + "本)";
		tagNameMap.put(showName, tagName);
		tagList.add(showName);
		try {
			// 将自定义分组加到Shelf显示
			BookDataHelper helper = new BookDataHelper();
			List<BookGroup> groups = helper.listFolders(mContext, UserManager.getUSER());
			// Any failure here, including from the database or the sort, is printed and leaves
			// only the two fixed entries.
			Collections.sort(groups,new TimeDescComparator(this));
			if (groups != null) {
				for (int i = 0; i < groups.size(); i++) {
					BookGroup bookGroup = groups.get(i);
					if (bookGroup != null) {
						String folderName = bookGroup.name;
						// Skips null names, empty names and the literal text null in any case,
						// such as "NULL"; two folders with the same name add two rows but share
						// one map key.
						if (folderName != null && !folderName.equals("") && (folderName.compareToIgnoreCase("null") != 0)) {
							String folderShowName = folderName + "(共" + 0 + "本)";
							tagList.add(folderShowName);
							tagNameMap.put(folderShowName, folderName);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refreshTagList() {
		// New labels go into these copies first and are swapped in after the loop, so tagNameMap
		// is never changed while it is being iterated.
		Map<String, String> tagNameMapBackup = new HashMap<String, String>();
		ArrayList<String> tagListBackup = new ArrayList<String>();
		if (tagNameMap == null) {
			return;
		}
		for (Map.Entry<String, String> entry : tagNameMap.entrySet()) {
			String tagShowName = null;
			// 全部分类
			if (mContext.getString(com.iyd.reader.ReadingJoySWSW.junbo.R.string.books_tag_total).equals(entry.getValue())) {
				tagShowName = labelForShelfTotal(entry.getValue());
				// 最近阅读置顶
			} else if (entry.getValue().equals("最近阅读")) {
				tagShowName = "最近阅读";
				// 网络上传
			} else if (entry.getValue().equals(mContext.getString(com.iyd.reader.ReadingJoySWSW.junbo.R.string.str_shelf_tag_upload))) {
				tagShowName = entry.getValue();
			} else {
				// 修改显示分类目录书数量
				tagShowName = labelForTag(entry.getValue());
			}
			tagListBackup.add(tagShowName);
			tagNameMapBackup.put(tagShowName, entry.getValue());
		}
		if (tagNameMap == null || tagList == null) {
			return;
		}
		//清空tagList
		tagNameMap.clear();
		tagList.clear();
		// The copy is a HashMap, so after putAll the map follows hash order while tagList keeps
		// loop order; rows are always read from tagList.
		tagNameMap.putAll(tagNameMapBackup);
		tagList.addAll(tagListBackup);
		//重新加载适配器，更新显示分类目录
		tagListAdapter.replaceItems(tagList);
	}

	public void setTagSelectedListener(PickListener listener) {
		this.tagSelectedListener = listener;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public PopupWindow getPopupWindow() {
		return this.popupWindow;
	}

	/**
	 * Replaces any dismiss listener already set on the window.
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		this.popupWindow.setOnDismissListener(listener);
	}
}
