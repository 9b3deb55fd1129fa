/*
 * Long-press action menu for a book, shown as a bottom popup holding a two-column grid. The
 * constructor builds everything at once: createContentView inflates the layout, creates the action
 * list and calls setupView, which fills the actions and attaches the adapter and click listener. A
 * grid click reaches onActionSelected. That method opens either a DeleteBookPopup that uses this
 * object as its callback, or a recommend web view anchored at this popup's anchor, and then closes
 * the menu. Title, web URL, book id and anchor come from public methods.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.velvinor.bookcity.BookActionInfo;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.webview.WebPopupController;

import java.util.ArrayList;

/**
 * 书籍的长按操作弹窗
 *  
 */
public class RecommendActionPopup implements BookActionCallback {

	private Context mContext;

	private PopupWindow popupWindow;

	private ShelfActionAdapter actionAdapter;
	
	private WebPopupController recommendWebView = null;
	
	private ScrollTextView titleTextView;
	
	private GridView actionGridView;

	private View titleLine;

	/**
	 * Grid positions that match the order of the arrays in populateActions.
	 */
	final private int actionDelete = 0;
	final private int actionRecommend = 1;

	/**
	 * Must exist before setupView runs, because populateActions appends into it; createContentView
	 * creates it first.
	 */
	ArrayList<BookActionInfo> actionItems;
	private DeleteBookPopup deletePopup;
	
	public String getTitle() {
		return null;
	}


	public String getWebUrl() {
		return null;
	}
	
	public RecommendActionPopup(Context context) {
		mContext = context;
		createPopup();
	}

	/**
	 * index is the grid position; any value other than the two action constants is ignored.
	 */
	final void onActionSelected(int index) {
		switch (index) {
		case  actionDelete:
			// Passing this popup as the callback routes the dialog's book id, anchor and delete
			// through this object's own methods.
			deletePopup = new DeleteBookPopup(mContext, this);
			deletePopup.show(0);
			popupWindow.dismiss();
			break;
		case  actionRecommend:
			// MainTab.instance supplies the Activity, and AnchorBookInfo gives the web view this
			// popup's anchor with an empty book id.
			recommendWebView = new ActionRecommendWebView(this, MainTab.instance, new AnchorBookInfo(this));
			recommendWebView.showAtBottom(this.getAnchorView(), 0);
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * view is null only if an override of createContentView returns null; popupWindow then stays
	 * null and show does nothing.
	 */
	private void createPopup() {

		View view = createContentView();
		if (view != null) {
			popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT, true);
			popupWindow.setAnimationStyle(com.iyd.reader.ReadingJoySWSW.junbo.R.style.AnimationCustomMenuAnim);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new PaintDrawable(0));
			popupWindow.setOnDismissListener(new RecommendPopupDismissListener(this));
		}
	}

	private void setupView() {
		titleTextView.setTextColor(mContext.getResources().getColor(com.iyd.reader.ReadingJoySWSW.junbo.R.color.theme_text_pop));
		titleTextView.setText(this.getTitle());
		
		// Actions must be in actionItems before the adapter is built over that list.
		populateActions();
		actionAdapter = new ShelfActionAdapter(actionItems, mContext,null);
		actionGridView.setAdapter(actionAdapter);
		actionGridView.setOnItemClickListener(new RecommendActionClickListener(this));
		// Two columns put the two actions side by side in one row.
		actionGridView.setNumColumns(2);
	}

	private void populateActions() {
		// icons[i] pairs with labels[i] by index, and the icon id is also stored as the action
		// type; each call appends, so a second call would duplicate both rows.
		int[] icons = new int[] {com.iyd.reader.ReadingJoySWSW.junbo.R.drawable.long_press_menu_delete,com.iyd.reader.ReadingJoySWSW.junbo.R.drawable.long_press_menu_comment };
		String[] labels = new String[] {"删除","编辑"};
		for (int i = 0; i < icons.length; i++) {
			BookActionInfo action = new BookActionInfo();
			action.actionType = icons[i];
			action.actionText = labels[i];
			actionItems.add(action);
		}
	}

	@Override
	public void onDelete(String bookId) {

	}

	@Override
	public String getBookId() {
		return null;
	}

	@Override
	public View getAnchorView() {
		return null;
	}

	/**
	 * Assigns titleLine, titleTextView and actionGridView before setupView runs, which relies on
	 * all three.
	 */
	public View createContentView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupContentView = inflater.inflate(com.iyd.reader.ReadingJoySWSW.junbo.R.layout.recommended_book_setting, null);
		popupContentView.setBackgroundColor(mContext.getResources().getColor(com.iyd.reader.ReadingJoySWSW.junbo.R.color.theme_bg_pop));
		titleLine = popupContentView.findViewById(com.iyd.reader.ReadingJoySWSW.junbo.R.id.popTitleLine);
		titleLine.setBackgroundColor(mContext.getResources().getColor(com.iyd.reader.ReadingJoySWSW.junbo.R.color.theme_bg_pop_division_line));
		titleTextView = (ScrollTextView) popupContentView.findViewById(com.iyd.reader.ReadingJoySWSW.junbo.R.id.bookname_textview);
		titleTextView.setVisibility(View.VISIBLE);

		actionGridView = (GridView) popupContentView.findViewById(com.iyd.reader.ReadingJoySWSW.junbo.R.id.book_action_gridview);
		actionItems = new ArrayList<BookActionInfo>();
		setupView();

		return popupContentView;
	}


	/**
	 * Nothing is shown unless getAnchorView returns a view; y lifts the popup above the bottom
	 * edge.
	 */
	public void show(int y) {
		if (popupWindow != null && this.getAnchorView() != null) {
			popupWindow.showAtLocation(this.getAnchorView(), Gravity.BOTTOM, 0, y);
		}
	}

}
