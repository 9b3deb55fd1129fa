/*
 * Handles the result of a comment post for a CommentPopup, on the thread that owns this handler.
 * Only message code 0 is handled. It counts as success when arg1 is 1 and obj is non-null; the obj
 * text is then parsed as JSON and its "msg" field is shown as a toast. On success the popup's url
 * selects a JavaScript reload to submit. The progress dialog is dismissed on every handled
 * outcome.
 */
package cn.velvinor.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import org.json.JSONException;
import org.json.JSONObject;

class CommentReplyHandler extends Handler {
    final CommentPopup dialog;

    CommentReplyHandler(CommentPopup dialog) {
        this.dialog = dialog;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            if (msg.arg1 == 1 && msg.obj != null) {
                String reply = msg.obj.toString();
                try {
                    JSONObject replyJson = new JSONObject(reply);
                    String replyText = replyJson.getString("msg");
                    ToastUtil.createFromText(replyText, Toast.LENGTH_SHORT).show();
                    // A null url, or a value outside the four known keys, submits no script.
                    // "knowledge_reply", "knowledge_comment" and "custom_comment" all submit the
                    // same reload function.
                    if (dialog.url != null) {
                        if (dialog.url.equals("topic_comment"))
                            dialog.onSubmit("javascript:iyd_comment_list()");
                        else if(dialog.url.equals("knowledge_reply")) {
                        	dialog.onSubmit("javascript:reload_comment_list()");
                        } else if(dialog.url.equals("knowledge_comment")) {
                        	dialog.onSubmit("javascript:reload_comment_list()");
                        } else if(dialog.url.equals("custom_comment")) {
                        	dialog.onSubmit("javascript:reload_comment_list()");
                        }
                    }
                    // Dismissed once the reply has been handled.
                    dialog.progressDialog.dismiss();
                } catch (JSONException e) {
                    // Malformed reply JSON or a missing "msg" key is treated the same as a failed
                    // send.
                    e.printStackTrace();
                    dialog.progressDialog.dismiss();
                    ToastUtil.createFromResource(R.string.str_common_send_fail,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                dialog.progressDialog.dismiss();
                ToastUtil.createFromResource(R.string.str_common_send_fail,
                        Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }
}
