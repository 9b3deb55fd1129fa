/*
 * Abstract popup menu that shows a ListView of strings inside a focusable PopupWindow; subclasses
 * decide what a tapped row does through onItemSelected. The constructor runs init() straight away,
 * so items and mContext are set before the adapter and listener are attached. MenuListAdapter and
 * ListItemClickListener read items, mContext and popup directly. Both show methods do nothing
 * while the context is a finishing Activity.
 */
package cn.velvinor.webview;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public abstract class ListPopupMenu {
	private ListView listView;
	Context mContext;
	ArrayList<String> items;
	PopupWindow popup;

	public ListPopupMenu(Context context, ArrayList<String> items) {
		mContext = context;
		this.items = items;
		init();
	}

	/**
	 * Below Ice Cream Sandwich, this replaces the window's private scroll listener with an
	 * AnchorScrollListener that wraps it. Any reflection failure, such as a missing field, is
	 * printed and the window keeps its own listener.
	 */
	private void applyScrollFix(PopupWindow popupWindow) {
		// On older platforms, only forward scroll events while the anchor is still referenced
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				Field anchorField = android.widget.PopupWindow.class
						.getDeclaredField("mAnchor");
				anchorField.setAccessible(true);
				Field listenerField = android.widget.PopupWindow.class
						.getDeclaredField("mOnScrollChangedListener");
				listenerField.setAccessible(true);
				ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener) listenerField
						.get(popupWindow);
				listenerField.set(popupWindow, new AnchorScrollListener(this,
						anchorField, popupWindow, originalListener));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final ColorStateList createColorStateList(Context context, int nor,
			int pressed, int focused, int disabled, int windowFocused) {
		// Values are paired by position, so disabled goes with negated state_enabled and windowFocused
		// with state_window_focused. The first matching state wins.
		int[] intArray = new int[] { pressed, disabled, focused, windowFocused, nor };
		int[][] stateArray = new int[][] {
				new int[] { android.R.attr.state_pressed },
				new int[] { -android.R.attr.state_enabled },
				new int[] { android.R.attr.state_focused },
				new int[] { android.R.attr.state_window_focused }, new int[] { } };
		return new ColorStateList(stateArray, intArray);
	}

	/**
	 * 初始化
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.custom_web_pop_menu, null);
		listView = (ListView) view.findViewById(R.id.menuListview);
		MenuListAdapter adapter = new MenuListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListItemClickListener(this));
		// getLocation() can be overridden and is called from the constructor, so an override runs
		// before the subclass's own fields are assigned. Only "left" selects knowledge_menu_bg1.
		if ("left".contentEquals(getLocation())) {
			listView.setBackgroundResource(R.drawable.knowledge_menu_bg1);
		} else {
			listView.setBackgroundResource(R.drawable.knowledge_menu_bg);
		}
		popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		applyScrollFix(popup);
		// Together with the background set below, outside touches reach the window and dismiss it;
		// color 0 makes that background fully transparent.
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new PaintDrawable(0));
	}

	public void showAsDropDown(View view) {
		try {
			// A window shown for a finishing Activity can throw, so that case is skipped; any
			// other exception from showing is swallowed without a trace.
			if (!(mContext instanceof Activity)
					|| !((Activity) mContext).isFinishing()) {
				popup.showAsDropDown(view);
			}
		} catch (Exception e) {
		}

	}

	public abstract void onItemSelected(int i);

	/**
	 * Default location; any value other than "left" selects knowledge_menu_bg in init().
	 */
	public String getLocation() {
		return "left";
	}

	public PopupWindow getPopupWindow() {
		return popup;
	}

	/**
	 * Uses the same finishing-Activity guard as showAsDropDown, but here exceptions from
	 * showAtLocation propagate to the caller.
	 */
	public void showAtLocation(View view, int gravity, int x, int y) {
		if (!(mContext instanceof Activity)
				|| !((Activity) mContext).isFinishing()) {
			popup.showAtLocation(view, gravity, x, y);
		}
	}
}
