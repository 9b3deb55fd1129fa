/*
 * Builds and shows the bottom prompt that asks whether to save the note being edited. The
 * constructor takes the host activity from the fragment and then calls init. init inflates
 * save_note_pop and colours the title, message, divider and layout from theme colours. It then
 * wires the OK and cancel buttons to SaveNoteConfirmListener and SaveNoteCancelListener and wraps
 * the view in a focusable SaveNotePopupWindow. show displays nothing while the fragment has no
 * view.
 */
package cn.velvinor.ui.member.note;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class SaveNotePopup {

	private TextView titleView;
	private TextView messageView;
	private Button okButton;
	private Button cancelButton;
	private View titleLine;
	PopupWindow popupWindow;
	private Context mContext;
	private LinearLayout confirmLayout;
	final NoteDetailFragment fragment;

	public SaveNotePopup(NoteDetailFragment noteDetailFragment) {
		this.fragment = noteDetailFragment;
		// mContext must be set here, before init, because init gets the inflater from it.
		mContext = noteDetailFragment.getHostActivity();
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		// "layout_inflater" is the name behind Context.LAYOUT_INFLATER_SERVICE.
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
		View aboutView = inflater.inflate(R.layout.save_note_pop, null);
		confirmLayout = (LinearLayout) aboutView.findViewById(R.id.save_note_comfirm_layout);
		titleView = (TextView) aboutView.findViewById(R.id.save_note_title_textview);
		messageView = (TextView) aboutView.findViewById(R.id.save_note_msg_textview);
		titleLine = aboutView.findViewById(R.id.save_note_title_line);
		titleLine.setBackgroundColor(fragment.getHostActivity().getResources().getColor(
				R.color.theme_bg_pop_division_line));
		titleView.setText("提示");
		titleView.setTextColor(fragment.getHostActivity().getResources().getColor(
				R.color.theme_text_pop));
		messageView.setText("是否保存笔记？");
		messageView.setTextColor(fragment.getHostActivity().getResources().getColor(
				R.color.theme_text_pop));
		confirmLayout.setBackgroundColor(fragment.getHostActivity().getResources()
				.getColor(R.color.theme_bg_pop));
		
		//确认按钮
		okButton = (Button) aboutView.findViewById(R.id.save_ok);
		//取消按钮
		cancelButton = (Button) aboutView.findViewById(R.id.save_cancel);
		
		//设置按钮的背景
		okButton.setBackgroundResource(R.drawable.btn_base_background_opposite);
		cancelButton.setBackgroundResource(R.drawable.btn_base_background);
		
		okButton.setOnClickListener(new SaveNoteConfirmListener(this));
		
		cancelButton.setOnClickListener(new SaveNoteCancelListener(this));
		
		// Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT, giving a full-width popup as
		// tall as its content; focusable true lets it take key input.
		popupWindow = new SaveNotePopupWindow(this, aboutView, -1, -2, true);
		confirmLayout.setFocusable(true);
		confirmLayout.setFocusableInTouchMode(true);
		// Focus goes to confirmLayout so that its key events reach SaveNoteKeyListener.
		confirmLayout.requestFocus();
		
		confirmLayout.setOnKeyListener(new SaveNoteKeyListener(this));
	}

	public void show() {
		if (null != popupWindow && fragment.getView() != null) {
			// Gravity 80 is Gravity.BOTTOM, so with offsets 0,0 the prompt sits at the bottom edge
			// of the fragment view's window.
			popupWindow.showAtLocation(fragment.getView(), 80, 0, 0);
		}
	}
}
