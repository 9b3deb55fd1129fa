/*
 * Shows a full-width confirmation popup for the offline cache setting, reusing the delete-book
 * layout. init fills the title and prompt from resources, hides the checkbox, and wires OK to
 * OfflineOkClick and cancel to OfflineCancelClick. OK calls the subclass's refreshData and then
 * dismisses the popup. setTitleAndMsg can replace both texts, and showAt places the popup along
 * the bottom edge.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

public abstract class OfflineCachePopup
{

    private TextView titleView;
    private TextView msgView;
    private CheckBox deleteFileCheck;
    private Button okButton;
    private Button cancelButton;
    private Context mContext;
    /**
     * Package-visible so the two click listeners can dismiss it.
     */
    PopupWindow popup;

    public OfflineCachePopup(Context context)
    {
    	mContext = context;
        init();
    }

    private void init()
    {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.delete_book_popup, null);
        view.setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg_pop));
        titleView = (TextView)view.findViewById(R.id.delete_title_textview);
        titleView.setTextColor(mContext.getResources().getColor(R.color.theme_text_pop));
        titleView.setText(mContext.getResources().getString(R.string.str_iydsetting_offline_cache));
        msgView = (TextView)view.findViewById(R.id.delete_msg_textview);
        msgView.setTextColor(mContext.getResources().getColor(R.color.theme_text_pop));
        msgView.setText(R.string.str_iydsetting_off_line_pop_prompt);
        deleteFileCheck = (CheckBox)view.findViewById(R.id.delete_file_checkbox);
        // The checkbox is hidden, so the choice is only OK or cancel.
        deleteFileCheck.setVisibility(View.GONE);
        okButton = (Button)view.findViewById(R.id.delete_ok);
        cancelButton = (Button)view.findViewById(R.id.delete_cancel);
        okButton.setBackgroundResource(R.drawable.btn_base_background_opposite);
        cancelButton.setBackgroundResource(R.drawable.btn_base_background);
        view.findViewById(R.id.titleBodySpliteLine).setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg_pop_division_line));
        okButton.setOnClickListener(new OfflineOkClick(this));
        cancelButton.setOnClickListener(new OfflineCancelClick(this));
        // The popup is full width, wraps its content in height, and is focusable.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Enter and exit use the shared custom menu animation. With outside touch enabled and a
        // background set below, a touch outside the popup dismisses it.
        popup.setAnimationStyle(R.style.AnimationCustomMenuAnim);
        popup.setOutsideTouchable(true);
        // A ColorDrawable with color 0 gives a fully transparent background.
        popup.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Subclasses implement this. It runs in the OK click handler, before the popup is dismissed.
     */
    public abstract void refreshData();

    /**
     * Both views exist from construction on, so this works before or after showAt. It replaces the
     * texts set in init.
     */
    public void setTitleAndMsg(String title, String msg)
    {
        titleView.setText(title);
        msgView.setText(msg);
    }

    /**
     * y is the offset from the bottom edge. The call is ignored without
     * an anchor.
     */
    public void showAt(View view, int y)
    {
        if(popup != null && view != null)
            popup.showAtLocation(view, Gravity.BOTTOM, 0, y);
    }
}
