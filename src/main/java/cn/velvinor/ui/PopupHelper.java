/*
 * Wraps a PopupWindow built from a caller's layout and anchored to the bottom of a given view. The
 * constructor inflates the layout at once. Callers then find child views through findViewById to
 * wire them, and call show with an upward offset.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

public class PopupHelper {
	private Context mContext;
	private PopupWindow popupWindow;
	private int layoutId;
	private View anchorView;
	private View view;
	
	public PopupHelper(Context context, int layoutId, View view) {
		this.mContext = context;
		this.layoutId = layoutId;
		this.anchorView = view;
		
		this.init();
	}
	
	@SuppressWarnings("deprecation")
	private void init() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A layout id of zero or less leaves view and popupWindow null. dismiss and show then do
		// nothing, and findViewById returns null.
		if (this.layoutId > 0) {
			this.view = layoutInflater.inflate(layoutId, null);
			this.view.setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg_pop));
			
			popupWindow = new PopupWindow(this.view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.setAnimationStyle(R.style.AnimationCustomMenuAnim);
			popupWindow.setOutsideTouchable(true);
		}
	}
	
	public void dismiss() {
		if (popupWindow != null) {
			this.popupWindow.dismiss();
		}
	}
	
	public View findViewById(int id) {
		return view == null ? null : this.view.findViewById(id);
	}
	
	public void show(int yOffset) {
		if (popupWindow != null && anchorView != null)
			popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, yOffset);
	}

}
