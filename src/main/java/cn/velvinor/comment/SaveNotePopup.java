/*
 * Builds a themed confirm popup asking whether to leave comment writing and shows it along the
 * bottom of the owner's root view. OK dismisses the window and closes the owner's page, while
 * Cancel only dismisses it. The window is focusable, and the key listener on the confirm layout
 * consumes no keys.
 */
package cn.velvinor.comment;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class SaveNotePopup {

	final BookCommentFragment owner;

	/** The context. */
	private Context mContext;
	PopupWindow popupWindow;

	private LinearLayout confirmLayout;
	private TextView titleView;
	private TextView messageView;
	private View titleLine;
	private Button okButton;
	private Button cancelButton;

	/**
	 * Instantiates a new save note popup.
	 *
	 * @param context the context
	 */
	public SaveNotePopup(BookCommentFragment fragment, Context context) {
		owner = fragment;
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.save_note_pop, null);
		confirmLayout = (LinearLayout) rootView.findViewById(R.id.save_note_comfirm_layout);
		titleView = (TextView) rootView.findViewById(R.id.save_note_title_textview);
		messageView = (TextView) rootView.findViewById(R.id.save_note_msg_textview);
		titleLine = rootView.findViewById(R.id.save_note_title_line);
		titleLine.setBackgroundColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.theme_bg_pop_division_line));
		titleView.setText("提示");
		messageView.setText("是否退出写评论？");
		titleView.setTextColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.theme_text_pop));
		messageView.setTextColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.theme_text_pop));
		confirmLayout.setBackgroundColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.theme_bg_pop));
		okButton = (Button) rootView.findViewById(R.id.save_ok);
		cancelButton = (Button) rootView.findViewById(R.id.save_cancel);
		okButton.setBackgroundResource(R.drawable.btn_base_background_opposite);
		cancelButton.setBackgroundResource(R.drawable.btn_base_background);
		okButton.setOnClickListener(new SaveNoteOkListener(this));

		cancelButton.setOnClickListener(new SaveNoteCancelListener(this));
		// Full width, height wrapped to the content, and focusable so the popup takes input while
		// shown.
		popupWindow = new SaveNotePopupWindow(this, rootView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		confirmLayout.setFocusable(true);
		confirmLayout.setFocusableInTouchMode(true);
		// Focus goes to the confirm layout so that key events reach its listener.
		confirmLayout.requestFocus();
		confirmLayout.setOnKeyListener(new SaveNoteKeyListener(this));
	}

	public void show() {
		// Shows only when the window exists and the context is not an Activity that is finishing,
		// so no window is added for an activity on its way out.
		if (popupWindow != null && 
				(!(mContext instanceof Activity) || !((Activity)mContext).isFinishing())) {
			popupWindow.showAtLocation(owner.mRootView, Gravity.BOTTOM, 0, 0);
		}
	}
}
