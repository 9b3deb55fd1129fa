/*
 * Builds a confirm popup that asks whether to leave comment writing and shows it at the bottom of
 * the fragment's root view. init runs once from the constructor: it inflates save_note_pop,
 * applies theme colors and wires the buttons. SaveOkListener dismisses the popup and calls the
 * fragment's closePage, while SaveCancelListener only dismisses it. Those listeners reach
 * popupWindow and fragment through this object, so both fields are package-visible.
 */
package cn.velvinor.comment;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

	/*
	 * 后退弹窗
	 */
class CommentShareSaveNotePopup {
    private Context mContext;
    PopupWindow popupWindow;
    private Button okButton, cancelButton;
    private LinearLayout confirmLayout;
    private TextView titleView, messageView;
    private View titleLine;
    final CommentShareFragment fragment;

    public CommentShareSaveNotePopup(CommentShareFragment fragment, Context context) {
        this.fragment = fragment;
        this.mContext = context;
        init();
    }

    /**
     * Each view lookup expects the ids to exist in the inflated layout. A missing one makes the
     * following setter throw NullPointerException.
     */
    private void init() {
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View conentView = mInflater.inflate(R.layout.save_note_pop, null);
        confirmLayout = (LinearLayout) conentView.findViewById(R.id.save_note_comfirm_layout);
        titleView = (TextView) conentView.findViewById(R.id.save_note_title_textview);
        messageView = (TextView) conentView.findViewById(R.id.save_note_msg_textview);
        titleLine = conentView.findViewById(R.id.save_note_title_line);
        titleLine.setBackgroundColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.theme_bg_pop_division_line));
        titleView.setText("提示");
        messageView.setText("是否退出写评论？");
        titleView.setTextColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.theme_text_pop));
        messageView.setTextColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.theme_text_pop));
        confirmLayout.setBackgroundColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.theme_bg_pop));

        okButton = (Button) conentView.findViewById(R.id.save_ok);
        cancelButton = (Button) conentView.findViewById(R.id.save_cancel);
        okButton.setBackgroundResource(R.drawable.btn_base_background_opposite);
        cancelButton.setBackgroundResource(R.drawable.btn_base_background);
        okButton.setOnClickListener(new SaveOkListener(this));

        cancelButton.setOnClickListener(new SaveCancelListener(this));
        popupWindow = new CommentShareSaveNotePopupWindow(this, conentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

        // The confirm layout is made focusable and given focus so SaveKeyListener gets key events.
        // That listener returns false, so keys still go on to default handling.
        confirmLayout.setFocusable(true);
        confirmLayout.setFocusableInTouchMode(true);
        confirmLayout.requestFocus();
        confirmLayout.setOnKeyListener(new SaveKeyListener(this));
    }

    public void show() {
        // Showing is skipped when the context is an Activity that is finishing, so no window is
        // attached to a closing screen. A non-Activity context only needs the null check.
        if (popupWindow != null
                && !(mContext instanceof Activity && ((Activity) mContext)
                .isFinishing())) {
            popupWindow.showAtLocation(fragment.rootView, Gravity.BOTTOM, 0, 0);

        }
    }
}
