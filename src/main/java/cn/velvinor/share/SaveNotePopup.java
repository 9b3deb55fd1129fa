/*
 * Builds and shows a confirmation popup, anchored to the bottom of the screen, that asks whether
 * to quit sharing. The constructor inflates the layout, colours it from the app theme and wires
 * two buttons. OK goes to ConfirmClickListener, which dismisses the popup and then closes the host
 * page. Cancel goes to CancelClickListener, which only dismisses. Both listeners reach back
 * through the package-visible popup and host fields. show() places the window on the host's root
 * view.
 */
package cn.velvinor.share;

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

    final ShareFragment host;
    
    /** 弹出框载体 */
    private LinearLayout confirmLayout;
    private TextView messageText;
    private TextView titleText;
    private View titleLine;
    private Button okButton;
    private Button cancelButton;
    private Context mContext;
    /**
     * Read directly by the click listeners to dismiss the window, so it must be assigned before
     * any button can be pressed.
     */
    PopupWindow popup;

    public SaveNotePopup(ShareFragment host, Context ctx) {
        this.host = host;
        this.mContext = ctx;
        init();
    }

    private void init() {
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = mInflater.inflate(R.layout.save_note_pop, null);
        confirmLayout = (LinearLayout) view
                .findViewById(R.id.save_note_comfirm_layout);
        titleText = (TextView) view.findViewById(R.id.save_note_title_textview);
        messageText = (TextView) view.findViewById(R.id.save_note_msg_textview);
        titleLine = (View) view.findViewById(R.id.save_note_title_line);
        // Colours come from the application instance's resources rather than from mContext, so the
        // theme does not depend on which context is passed in.
        titleLine.setBackgroundColor(ReadingJoyApp.appInstance.getResources()
                .getColor(R.color.theme_bg_pop_division_line));
        titleText.setText("提示");
        messageText.setText("是否退出分享？");
        titleText.setTextColor(ReadingJoyApp.appInstance.getResources()
                .getColor(R.color.theme_text_pop));
        messageText.setTextColor(ReadingJoyApp.appInstance.getResources()
                .getColor(R.color.theme_text_pop));
        confirmLayout.setBackgroundColor(ReadingJoyApp.appInstance.getResources()
                .getColor(R.color.theme_bg_pop));

        okButton = (Button) view.findViewById(R.id.save_ok);
        cancelButton = (Button) view.findViewById(R.id.save_cancel);
        okButton.setBackgroundResource(R.drawable.btn_base_background_opposite);
        cancelButton
                .setBackgroundResource(R.drawable.btn_base_background);
        okButton.setOnClickListener(new ConfirmClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));

        // Full-width window that wraps its content height, built from the inflated view with this
        // popup passed along.
        popup = new SharePopupWindow(this, view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // The layout takes focus so that the key listener attached below receives key events while
        // the popup is open.
        confirmLayout.setFocusable(true);
        confirmLayout.setFocusableInTouchMode(true);
        confirmLayout.requestFocus();
        confirmLayout.setOnKeyListener(new ShareKeyListener(this));
    }

    public void show() {
        // Showing is skipped when the window was never built or when the context is an Activity
        // that is already finishing, because attaching a window to a finishing Activity can throw.
        if (popup != null
                && !(mContext instanceof Activity && ((Activity) mContext)
                        .isFinishing())) {
            // Anchored to the bottom edge over the host's root view with zero offsets.
            popup.showAtLocation(host.rootView, Gravity.BOTTOM, 0, 0);
        }
    }

}
