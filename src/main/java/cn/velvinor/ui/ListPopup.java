/*
 * Builds a bottom-anchored menu popup with a title and a list of two fixed labels, leaving the
 * reaction to a choice to subclasses through onItemSelected. The constructor does all setup at
 * once: inflate the layout, apply theme colours, fill the list through ListPopupAdapter, wire
 * listeners and create the window. Taps go through ListItemClickListener and the back key through
 * ListKeyListener, and both reach back into the package-private popupWindow to dismiss it. show
 * only positions the window that was already built.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;

public abstract class ListPopup {
	Context mContext;
	private ListPopupAdapter adapter;
	private ListView listView;
	PopupWindow popupWindow;
	private View menuLine;
	private View menuLine2;
	public ListPopup(Context mContext,String title) {
		this.mContext = mContext;
		init(title);
	}

	final ColorStateList createColorStateList() {
		int[] colors = new int[] {
				mContext.getResources().getColor(R.color.theme_text_sort_up), 
				mContext.getResources().getColor(R.color.theme_text_sort_down),
				mContext.getResources().getColor(R.color.theme_text_sort_down),
				mContext.getResources().getColor(R.color.theme_text_sort_down),
				mContext.getResources().getColor(R.color.theme_text_sort_down)};
		// State sets are matched in order and the first match wins, so a pressed view gets the
		// sort_up colour and every other case, down to the empty catch-all set, gets sort_down.
		int[][] states = new int[5][];
		states[0] = new int[] { android.R.attr.state_pressed };
		states[1] = new int[] { android.R.attr.state_enabled };
		states[2] = new int[] { android.R.attr.state_focused };
		states[3] = new int[] { android.R.attr.state_window_focused };
		states[4] = new int[] {};
		return new ColorStateList(states, colors);
	}

	private void init(String title) {
		// With a null context nothing is built, popupWindow stays null and show does nothing.
		if (mContext != null) {
			// The positions passed to onItemSelected index this array, so they are 0 or 1.
			String[] labels = new String[]{"拍照","图库"};
			
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.update_userlogo_layout, null);
			
			// 背景色
			layout.setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg_pop));
			TextView titleTextView = (TextView)layout.findViewById(R.id.title);
			titleTextView.setText(title);
			ArrayList<String> items = new ArrayList<String>();
			for (int i = 0; i < labels.length; i++) {
				items.add(labels[i]);
			}
			titleTextView.setTextColor(mContext.getResources().getColor(R.color.theme_text_pop));
			menuLine  = layout.findViewById(R.id.menu_line);
			menuLine2 = layout.findViewById(R.id.menu_line2);
			menuLine.setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg_pop_division_line));
			menuLine2.setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg_pop_division_line));
			
			adapter = new ListPopupAdapter(this, items);
			listView = (ListView) layout.findViewById(R.id.userlogo_listview);
			listView.setDivider(mContext.getResources().getDrawable(R.drawable.menu_line));
			listView.setDividerHeight(1);
			listView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
			listView.setAdapter(adapter);
			// A tap calls onItemSelected with the row position and then closes the popup.
			listView.setOnItemClickListener(new ListItemClickListener(this));

			
            // The container must be focusable, in touch mode too, to receive key events, or the
            // back key would never reach ListKeyListener.
            LinearLayout linearLayout  = (LinearLayout)layout.findViewById(R.id.userlogo_linearlayout);
            linearLayout.setFocusable(true);
            linearLayout.setFocusableInTouchMode(true);
		    linearLayout.setOnKeyListener(new ListKeyListener(this));
		    
			// Focusable is true so the popup takes input focus while it is shown.
			popupWindow = new MenuPopupWindow(this,
					layout, 
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			popupWindow.setAnimationStyle(R.style.AnimationCustomMenuAnim);
			popupWindow.setOutsideTouchable(true);
			
			// PaintDrawable(0) is fully transparent; giving the window a background lets the
			// outside touches enabled above dismiss it.
			popupWindow.setBackgroundDrawable(new PaintDrawable(0));
			
		}
	}

	/**
	 * The y offset is measured up from the bottom of the parent's window; a null parent is
	 * ignored.
	 */
	public void show(View parent, int offset) {

		if (popupWindow != null && parent != null) {
			popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, offset);
		}
	}

	public abstract void onItemSelected(int position);
}
