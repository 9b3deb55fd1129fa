package cn.velvinor.ui;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Click handler for the comment popup's send button. Non-empty text hides the keyboard, closes the
 * popup and shows progress. It then posts the text as the "content" form field to the popup's full
 * url, with request code 0. Empty text instead schedules the empty-content toast on the UI thread.
 */
class SendClickListener implements View.OnClickListener {
    final CommentPopup dialog;

    SendClickListener(CommentPopup dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        final String commentContent = dialog.commentEdit.getText().toString();
        if (commentContent != null && !commentContent.equals("")) {
            dialog.hideKeyboard();
            dialog.popupWindow.dismiss();
            dialog.progressDialog.show();
            String realUrl = dialog.getFullUrl();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("content", commentContent));
            dialog.submitter.post(realUrl, params, 0);
        } else {
            ((Activity) dialog.mContext).runOnUiThread(new EmptyContentToast(this));
        }
    }
}
