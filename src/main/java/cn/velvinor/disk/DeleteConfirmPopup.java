package cn.velvinor.disk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * Prompt popup with "OK" and "Cancel" buttons, built on the delete-book
 * popup layout.
 */
public abstract class DeleteConfirmPopup {
    private CheckBox deleteFileCheckBox;
    PopupWindow popup;
    private TextView messageView;
    private TextView titleView;
    private android.widget.Button okButton;
    private android.widget.Button cancelButton;
    private Context mContext;

    public DeleteConfirmPopup(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater)
                this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reuses the delete-book layout. Its checkbox is hidden, so only the title, message and
        // two buttons show.
        View contentView = inflater.inflate(R.layout.delete_book_popup, null);
        contentView.setBackgroundColor(this.mContext.getResources().getColor(R.color.theme_bg_pop));

        this.titleView = (TextView) contentView.findViewById(R.id.delete_title_textview);
        this.titleView.setTextColor(this.mContext.getResources().getColor(R.color.theme_text_pop));
        this.titleView.setText(this.mContext.getResources().getString(R.string.str_common_prompt));

        this.messageView = (TextView) contentView.findViewById(R.id.delete_msg_textview);
        this.messageView.setTextColor(this.mContext.getResources().getColor(R.color.theme_text_pop));
        // The message is fixed here, unlike UnauthorizedPopup, which fills it from a template.
        this.messageView.setText(R.string.str_disk_download_prompt);

        this.deleteFileCheckBox = (CheckBox) contentView.findViewById(R.id.delete_file_checkbox);
        this.deleteFileCheckBox.setVisibility(View.GONE);

        this.okButton = (android.widget.Button) contentView.findViewById(R.id.delete_ok);
        this.cancelButton = (android.widget.Button) contentView.findViewById(R.id.delete_cancel);
        this.okButton.setBackgroundResource(R.drawable.btn_base_background_opposite);
        this.cancelButton.setBackgroundResource(R.drawable.btn_base_background);
        contentView.findViewById(R.id.titleBodySpliteLine)
                .setBackgroundColor(this.mContext.getResources().getColor(R.color.theme_bg_pop_division_line));

        this.okButton.setOnClickListener(new DeleteConfirmOkListener(this));
        this.cancelButton.setOnClickListener(new DeleteConfirmCancelListener(this));

        // Full width with wrapped height. The last argument makes the popup focusable, so it takes
        // input while it is shown.
        this.popup = new PopupWindow(
                contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        );
        this.popup.setAnimationStyle(R.style.AnimationCustomMenuAnim);
        this.popup.setOutsideTouchable(true);
        // As in UnauthorizedPopup, a background lets an outside touch or Back dismiss the popup.
        this.popup.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
    }

    // --- Callbacks ---

    /** Called when the user taps the "OK" button */
    public abstract void onConfirm();

    /** Called when the user taps the "Cancel" button */
    public abstract void onCancel();

    /**
     * Shows the popup at the bottom of the window of the given anchor view.
     *
     * @param anchor the view used for positioning
     * @param offsetY vertical offset in pixels
     */
    public void show(View anchor, int offsetY) {
        // Does nothing without an anchor, or while the activity is finishing, because adding a
        // window for a finishing activity can throw.
        if (this.popup == null || anchor == null) return;
        if (this.mContext instanceof Activity && ((Activity) this.mContext).isFinishing()) return;
        // With Gravity.BOTTOM, offsetY lifts the popup up from the bottom of the window.
        this.popup.showAtLocation(anchor, Gravity.BOTTOM, 0, offsetY);
    }
}
