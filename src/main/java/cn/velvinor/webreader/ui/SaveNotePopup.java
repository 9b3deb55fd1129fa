/*
 * Builds the "save note?" confirmation popup for a NoteDetailFragment. The constructor calls init
 * at once, so the host's getHostActivity must already return a usable context. init inflates the
 * layout, applies theme colours and texts, routes OK to OkClickListener and Cancel to
 * CancelClickListener, and wraps the view in a focusable SaveNotePopupWindow. show then places it
 * at the bottom of the host's view.
 */
package cn.velvinor.webreader.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class SaveNotePopup {
    private Context mContext;
    private LinearLayout confirmLayout;
    private Button okButton;
    private Button cancelButton;
    private TextView messageView;
    private View titleLine;
    private TextView titleView;
    final NoteDetailFragment host;
    PopupWindow popupWindow;

    public SaveNotePopup(NoteDetailFragment noteDetailFragment) {
        this.host = noteDetailFragment;
        // The host activity serves both as the inflater source and as the Activity checked for
        // isFinishing in show.
        this.mContext = noteDetailFragment.getHostActivity();
        init();
    }

    private void init() {
        View confirmRoot = ((LayoutInflater) this.mContext.getSystemService("layout_inflater")).inflate(R.layout.save_note_pop, null);
        this.confirmLayout = (LinearLayout) confirmRoot.findViewById(R.id.save_note_comfirm_layout);
        this.titleView = (TextView) confirmRoot.findViewById(R.id.save_note_title_textview);
        this.messageView = (TextView) confirmRoot.findViewById(R.id.save_note_msg_textview);
        this.titleLine = confirmRoot.findViewById(R.id.save_note_title_line);
        // The colours come from the host activity's resources, so the popup follows the current
        // theme.
        this.titleLine.setBackgroundColor(this.host.getHostActivity().getResources().getColor(R.color.theme_bg_pop_division_line));
        this.titleView.setText("提示");
        this.titleView.setTextColor(this.host.getHostActivity().getResources().getColor(R.color.theme_text_pop));
        this.messageView.setText("是否保存笔记？");
        this.messageView.setTextColor(this.host.getHostActivity().getResources().getColor(R.color.theme_text_pop));
        this.confirmLayout.setBackgroundColor(this.host.getHostActivity().getResources().getColor(R.color.theme_bg_pop));
        this.okButton = (Button) confirmRoot.findViewById(R.id.save_ok);
        this.cancelButton = (Button) confirmRoot.findViewById(R.id.save_cancel);
        this.okButton.setBackgroundResource(R.drawable.btn_base_background_opposite);
        this.cancelButton.setBackgroundResource(R.drawable.btn_base_background);
        this.okButton.setOnClickListener(new OkClickListener(this));
        this.cancelButton.setOnClickListener(new CancelClickListener(this));
        // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT; true makes the window focusable
        // so it can receive key input.
        this.popupWindow = new SaveNotePopupWindow(this, confirmRoot, -1, -2, true);
        // Focus is requested on the content layout so its key events reach the BackKeyListener
        // attached next.
        this.confirmLayout.setFocusable(true);
        this.confirmLayout.setFocusableInTouchMode(true);
        this.confirmLayout.requestFocus();
        this.confirmLayout.setOnKeyListener(new BackKeyListener(this));
    }

    public void show() {
        // Nothing is shown when no window was built or when the fragment has no view to anchor to.
        if (this.popupWindow != null && this.host.getView() != null) {
            Activity activity;
            // With a non-Activity context, activity stays null, the finishing check is skipped,
            // and the popup is shown anyway.
            if (this.mContext instanceof Activity) {
                activity = (Activity) this.mContext;
            } else {
                activity = null;
            }
            if (activity == null || !activity.isFinishing()) {
                // Gravity 80 is Gravity.BOTTOM, so the popup sits on the bottom edge with no
                // offset.
                this.popupWindow.showAtLocation(this.host.getView(), 80, 0, 0);
            }
        }
    }
}
