/*
 * Bottom-anchored confirmation popup with a title, a message and an optional check box, whose
 * subclasses supply onConfirm and onCancel. The constructor stores its arguments and then builds
 * the view in init. OkClickListener and ConfirmCancelClickListener reach popupWindow and checkBox
 * through package access. Each dismisses the window, then passes the box's checked state to its
 * callback. show only displays the popup once init has built the window.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

public abstract class CheckConfirmPopup {
	/**
	 * Package-private so the two click listeners can dismiss it. It stays null when the context
	 * was null.
	 */
	PopupWindow popupWindow;
	private Context mContext;
	private String title;
	private String msg;
	private boolean checkBoxVisible;
	private boolean checkBoxChecked;
	private String checkBoxText;
	private TextView titleTextView;
	private TextView msgTextView;
	private Button okButton;
	private Button cancelButton;
	CheckBox checkBox;
	private View anchorView;
	
	public CheckConfirmPopup(Context mContext,View anchorView,String title,String msg,
			boolean checkBoxVisible,boolean checkBoxChecked,String checkBoxText) {
		this.mContext = mContext;
		this.title = title;
		this.msg = msg;
		this.checkBoxText = checkBoxText;
		this.checkBoxVisible = checkBoxVisible;
		this.checkBoxChecked = checkBoxChecked;
		this.anchorView = anchorView;
		// init runs last, after every field it reads has been assigned.
		init();
	}
	
	private void init() {
		// With a null context nothing is built: popupWindow stays null and show silently does
		// nothing.
		if (mContext != null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rootView = inflater.inflate(R.layout.custom_popup, null);
			rootView.setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg_pop));
			titleTextView = (TextView) rootView.findViewById(R.id.titleTextview);
			titleTextView.setTextColor(mContext.getResources().getColor(R.color.theme_text_pop));
			titleTextView.setText(title);
			msgTextView = (TextView) rootView.findViewById(R.id.msgTextview);
			msgTextView.setTextColor(mContext.getResources().getColor(R.color.theme_text_pop));
			msgTextView.setText(msg);
			checkBox = (CheckBox) rootView.findViewById(R.id.checkbox);
			checkBox.setTextColor(mContext.getResources().getColor(R.color.theme_text_pop));
			checkBox.setText(checkBoxText);
			if (checkBoxVisible) {
				checkBox.setVisibility(View.VISIBLE);
			} else {
				checkBox.setVisibility(View.GONE);
			}
			// The checked state is applied even when the box is hidden, so the callbacks still
			// receive the value the caller passed.
			if (checkBoxChecked) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			
			okButton = (Button) rootView.findViewById(R.id.btnOk);
			cancelButton = (Button) rootView.findViewById(R.id.btnCancle);
			
			View viewTitleLine = rootView.findViewById(R.id.titleBodySpliteLine);

			viewTitleLine.setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg_pop_division_line));
			
			okButton.setBackgroundResource(R.drawable.btn_base_background_opposite);
			cancelButton.setBackgroundResource(R.drawable.btn_base_background);
			
			okButton.setOnClickListener(new OkClickListener(this));
			cancelButton.setOnClickListener(new ConfirmCancelClickListener(this));
			// The window fills the parent's width and wraps its content's height. focusable is
			// true, so it takes key and touch focus while it is shown.
			popupWindow = new PopupWindow(rootView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.setAnimationStyle(R.style.AnimationCustomMenuAnim);
			popupWindow.setOutsideTouchable(true);
			
		}
	}
	
	public PopupWindow getPopupWindow() {
		return this.popupWindow;		
	}
	
	/**
	 * With Gravity.BOTTOM, y is an offset in pixels measured up from the bottom edge. For example,
	 * show(100) puts the popup 100 px above the bottom of the anchor's window.
	 */
	public void show(int y) {
		if (popupWindow != null && anchorView != null) {			
			popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, y);
		}
	}
	
	
	/**
	 * Both callbacks run after the popup has been dismissed. The listeners pass the clicked button
	 * as the first argument, not the anchor view given to the constructor.
	 */
	public abstract void onConfirm(View anchorView,boolean checked);
	public abstract void onCancel(View anchorView,boolean checked);
	
}
