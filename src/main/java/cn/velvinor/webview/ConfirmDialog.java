/*
 * Builds a full-width confirmation popup from the confirm_prompt layout, with themed colors and
 * the owning menu's closeText as its message. The constructor inflates and wires everything at
 * once, so owner.context and closeText must already be set. show() then places the popup at the
 * bottom of the menu's view. OK (ConfirmOkListener) closes the page and then dismisses, while
 * Cancel (ConfirmCancelListener) only dismisses. Both reach the window through the package-visible
 * popup field.
 */
package cn.velvinor.webview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class ConfirmDialog {
    private Button cancelButton;
    private Context mContext;
    private Button okButton;
    private TextView promptText;
    private LinearLayout layout;
    PopupWindow popup;
    final WebBottomMenu owner;
    private View titleLine;

    public ConfirmDialog(WebBottomMenu menu) {
        super();
        owner = menu;
        mContext = menu.context;
        init();
    }

    private void init() {
        View view = ((LayoutInflater) mContext
                .getSystemService("layout_inflater")).inflate(
                R.layout.confirm_prompt, null);
        layout = (LinearLayout) view.findViewById(R.id.confirmPromptLayout);
        promptText = (TextView) view.findViewById(R.id.promptMsg);
        titleLine = view.findViewById(R.id.titleLine);
        titleLine.setBackgroundColor(owner.context.getResources().getColor(
                R.color.theme_bg_pop_division_line));
        // closeText is read from the "closeStr" config key and stays null when that key could not
        // be read.
        promptText.setText(owner.closeText);
        promptText.setTextColor(owner.context.getResources().getColor(
                R.color.theme_text_pop));
        layout.setBackgroundColor(owner.context.getResources().getColor(
                R.color.theme_bg_pop));
        okButton = (Button) view.findViewById(R.id.btnOk);
        cancelButton = (Button) view.findViewById(R.id.btnCancle);
        okButton.setBackgroundResource(R.drawable.btn_base_background_opposite);
        cancelButton.setBackgroundResource(R.drawable.btn_base_background);
        okButton.setOnClickListener(new ConfirmOkListener(this));
        cancelButton.setOnClickListener(new ConfirmCancelListener(this));
        // Focusable true lets the popup take touch and key focus; width fills the parent and
        // height wraps the inflated content.
        popup = new ConfirmPopupWindow(this, view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The layout takes focus so that its key events reach ConfirmKeyListener, which returns
        // false and so leaves every key to default handling.
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();
        layout.setOnKeyListener(new ConfirmKeyListener(this));
    }

    /**
     * Does nothing when the menu has no view yet.
     */
    public void show() {
        if (popup != null) {
            View view = owner.getView();
            if (view != null)
                popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }
}
