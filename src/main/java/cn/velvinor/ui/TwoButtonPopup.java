/*
 * Builds a bottom-anchored confirmation popup from a TwoButtonPopupParams: a title, a prompt and
 * two buttons whose labels come from the params. The constructor inflates and wires everything at
 * once, and show only places the window. Button clicks go through TwoButtonPositiveListener and
 * TwoButtonNegativeListener, which read params and popupWindow from this object to call the
 * callback and dismiss.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

public class TwoButtonPopup {
	Context mContext;
	TwoButtonPopupParams params;
	PopupWindow popupWindow;

	/**
	 * Both arguments must be non-null, since init dereferences them right away without a check.
	 */
	public TwoButtonPopup(Context mContext, TwoButtonPopupParams params) {
		this.mContext = mContext;
		this.params = params;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.twobuttonpop, null);
		// 背景色
		layout.setBackgroundColor(mContext.getResources().getColor(
				R.color.theme_bg_pop));
		TextView title = (TextView) layout.findViewById(R.id.tv_title);
		TextView prompt = (TextView) layout.findViewById(R.id.tv_prompt);
		Button btnPositive = (Button) layout.findViewById(R.id.positivebutton);
		Button btnNegative = (Button) layout.findViewById(R.id.negativebutton);
		View devider = layout.findViewById(R.id.devider);
		devider.setBackgroundColor(mContext.getResources().getColor(
				R.color.theme_bg_pop_division_line));
		

		 title.setText(params.title); 
		 prompt.setText(params.prompt);
		 btnPositive.setText(params.positiveText);
		 btnNegative.setText(params.negativeText);
		 btnPositive.setOnClickListener(new TwoButtonPositiveListener(this));
		 btnNegative.setOnClickListener(new TwoButtonNegativeListener(this));

		// Focusable is true so the popup takes input focus while it is shown.
		popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationCustomMenuAnim);
		popupWindow.setOutsideTouchable(true);
		// A transparent background lets outside touches dismiss the window.
		popupWindow.setBackgroundDrawable(new PaintDrawable(0));
	}

	/**
	 * The offset is measured up from the bottom of the parent's window; a null parent is ignored.
	 */
	public void show(View parent, int offset) {

		if (popupWindow != null && parent != null) {
			popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, offset);
		}
	}
}
