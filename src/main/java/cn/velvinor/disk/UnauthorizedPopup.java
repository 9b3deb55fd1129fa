/*
 * Builds a bottom popup from the delete_book_popup layout with the unauthorize title. OK is wired
 * to UnauthorizedRefreshListener, which calls refreshData and then dismisses, and Cancel to
 * UnauthorizedCancelListener, which only dismisses. Subclasses supply refreshData. The message
 * text is set only by showMessage, so callers fill it before calling show.
 */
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
 * Popup window with the cloud-disk unauthorize title and message.
 */
public abstract class UnauthorizedPopup {
    private CheckBox deleteFileCheckBox;
    /**
     * popup is package-private so that both button listeners can dismiss it.
     */
    PopupWindow popup;
    private TextView messageView;
    private TextView titleView;
    private Button okButton;
    private Button cancelButton;
    private Context mContext;

    public UnauthorizedPopup(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * Called once from the constructor. Every view reference below comes from the one inflated
     * layout, so that layout must contain every id looked up here.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater)
                this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.delete_book_popup, null);
        contentView.setBackgroundColor(this.mContext.getResources().getColor(R.color.theme_bg_pop));

        this.titleView = (TextView) contentView.findViewById(R.id.delete_title_textview);
        this.titleView.setTextColor(this.mContext.getResources().getColor(R.color.theme_text_pop));
        this.titleView.setText(this.mContext.getResources().getString(R.string.str_disk_unauthorize_title));

        this.messageView = (TextView) contentView.findViewById(R.id.delete_msg_textview);
        this.messageView.setTextColor(this.mContext.getResources().getColor(R.color.theme_text_pop));

        // The layout's delete-file checkbox has no role in this popup and is hidden.
        this.deleteFileCheckBox = (CheckBox) contentView.findViewById(R.id.delete_file_checkbox);
        this.deleteFileCheckBox.setVisibility(View.GONE);

        this.okButton = (Button) contentView.findViewById(R.id.delete_ok);
        this.cancelButton = (Button) contentView.findViewById(R.id.delete_cancel);
        contentView.findViewById(R.id.titleBodySpliteLine)
                .setBackgroundColor(this.mContext.getResources().getColor(R.color.theme_bg_pop_division_line));
        this.okButton.setBackgroundResource(R.drawable.btn_base_background_opposite);
        this.cancelButton.setBackgroundResource(R.drawable.btn_base_background);

        this.okButton.setOnClickListener(new UnauthorizedRefreshListener(this));
        this.cancelButton.setOnClickListener(new UnauthorizedCancelListener(this));

        // The true argument makes the popup focusable; it spans the full width and takes its
        // content's height.
        this.popup = new PopupWindow(
                contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        );
        this.popup.setAnimationStyle(R.style.AnimationCustomMenuAnim);
        this.popup.setOutsideTouchable(true);
        this.popup.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
    }

    // --- Callbacks ---

    /** Called when the user taps the "OK" button */
    public abstract void refreshData();

    /**
     * Sets the dialog message from the unauthorize message template.
     *
     * @param folderName the value inserted into the template
     */
    public void showMessage(String folderName) {
        // String.format inserts folderName at the template's format specifier; calling this again
        // replaces the earlier message.
        this.messageView.setText(String.format(
                this.mContext.getResources().getString(R.string.str_disk_unauthorize_msg),
                folderName
        ));
    }

    /**
     * Shows the popup at the bottom of the window of the given anchor view.
     *
     * @param anchor   the view used for positioning
     * @param offsetY  vertical offset in pixels
     */
    public void show(View anchor, int offsetY) {
        // Returns quietly when the anchor is null or the owning activity is finishing, so no
        // window is attached to an activity that is being finished.
        if (this.popup == null || anchor == null) return;
        if (this.mContext instanceof Activity && ((Activity) this.mContext).isFinishing()) return;
        // Gravity.BOTTOM with an x of 0 places the popup at the window's bottom edge, and offsetY
        // lifts it that many pixels above it.
        this.popup.showAtLocation(anchor, Gravity.BOTTOM, 0, offsetY);
    }
}
