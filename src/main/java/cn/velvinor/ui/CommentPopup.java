/*
 * Bottom popup with a text field and a submit button for posting a comment; subclasses supply the
 * base URL, the anchor view and onSubmit. init builds the view, a waiting dialog, a popup window
 * that resizes for the soft keyboard, and an ApiRequest that reports through handler. It then
 * schedules the keyboard to open 100 ms later. Helper listener and task classes receive this
 * instance and use its package fields. getFullUrl appends the shared API query string to the
 * subclass's base URL.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

public abstract class CommentPopup {
    PopupWindow popupWindow;
    Context mContext;
    String url;
    EditText commentEdit;

    private final int sendMode = 0;
    private Button submitButton;
    InputMethodManager inputMethodManager;
    ApiRequest submitter;
    WaitingDialog progressDialog;

    public CommentPopup(Context mContext, String url) {
        this.mContext = mContext;
        this.url = url;
        init();
    }

    /**
     * Joins with "&" when the base already has a query, otherwise with "?". For example, "/p?a=1"
     * becomes "/p?a=1&" plus the query, and "/p" becomes "/p?" plus the query. getBaseUrl must not
     * return null.
     */
    final String getFullUrl() {
        String fullUrl = getBaseUrl();
        String query = ApiHelper.buildQueryString(mContext, null);
        if (fullUrl.contains("?")) {
            fullUrl += "&" + query;
        } else {
            fullUrl += "?" + query;
        }
        return fullUrl;
    }

    private void init() {
        // 加载Layout
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater
                .inflate(R.layout.knowledge_sumbit_comment, null);
        this.commentEdit = (EditText) rootView
                .findViewById(R.id.comment_edit);
        this.submitButton = (Button) rootView
                .findViewById(R.id.submit_button);
        submitButton.setTextColor(mContext.getResources().getColor(R.color.tv_common));

        // 焦点
        commentEdit.setFocusable(true);
        // Focus is requested before the popup is shown, so the field is ready when the keyboard
        // opens.
        commentEdit.requestFocus();

        // 回帖等待窗
        this.progressDialog = WaitingDialog
                .create(mContext, mContext.getResources().getString(R.string.str_billing_sending_wait),
                        new DialogDismissListener(this));

        submitButton.setOnClickListener(new SendClickListener(this));
        commentEdit.setOnTouchListener(new TouchDismissListener(this));

        // --------------------popup---------------------------

        this.popupWindow = new PopupWindow(rootView,
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
                true);
        this.popupWindow
                .setAnimationStyle(R.style.AnimationCustomMenuAnim);
        this.popupWindow.setOutsideTouchable(true);

        // 输入法控制
        this.popupWindow
                .setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.popupWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        commentEdit.setOnKeyListener(new KeyDismissListener(this));
        this.inputMethodManager = (InputMethodManager) this.commentEdit
                .getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // The popup is not yet shown during init, so the keyboard request is deferred to a task
        // posted on handler.
        showKeyboardDelayed();

        // 评论请求
        submitter = new ApiRequest(mContext, handler);

    }

    /**
     * Field initializers run before the constructor body, so this handler already exists when init
     * posts to it and passes it to ApiRequest.
     */
    private Handler handler = new CommentReplyHandler(this);

    /**
     * Uses the edit field's window token. If the input method manager is null, it does nothing.
     */
    final void hideKeyboard() {
        // 隐藏输入法
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    commentEdit.getWindowToken(), 0);
        }
    }

    public abstract void onSubmit(String message);

    final void showKeyboardDelayed() {
        // 延时弹出输入法
        this.handler.postDelayed(new ShowKeyboardTask(this), 100);
    }

    /**
     * Does nothing until the popup is built and getAnchorView returns a view.
     */
    public void show(int y) {
        if (this.popupWindow != null && this.getAnchorView() != null) {
            this.popupWindow.showAtLocation(this.getAnchorView(),
                    Gravity.BOTTOM, 0, y);
        }
    }

    public abstract String getBaseUrl();

    public abstract View getAnchorView();

}
