/*
 * Turns ApiRequest replies into user feedback for CommentShareFragment on the handler's thread. A
 * comment-post reply (5443) dismisses the waiting dialog, reads flag and msg from the JSON body
 * and shows a toast. Only when flag is 1 does it start the share through shareSelected. Statistics
 * replies (5444) are ignored.
 */
package cn.velvinor.comment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class CommentShareHandler extends Handler {
    final CommentShareFragment owner;

    CommentShareHandler(CommentShareFragment fragment) {
        owner = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 5443: {
                if (owner.loadingDialog.isShowing()) {
                    owner.loadingDialog.dismiss();
                }
                int flag = 0;
                String result = "";
                // arg1 of 1 is the only case whose body is parsed; a null body, bad JSON or any
                // other arg1 keeps flag 0 and a failure message. A missing flag reads as 0, so
                // {"msg":"ok"} still counts as failure and toasts "ok".
                if (msg.arg1 == 1) {
                    if (msg.obj == null) {
                        result = "对不起，发送失败，请稍后重试";
                    } else {
                        try {
                            JSONObject json = new JSONObject(msg.obj.toString());
                            flag = json.optInt("flag");
                            result = json.optString("msg");
                        } catch (JSONException e) {
                            result = "对不起，发送失败，请稍后重试";
                        }
                    }
                } else {
                    result = "对不起，发送失败，请稍后重试";
                }
                if (flag == 1) {
                    ToastUtil.createFromText(
                            (TextUtils.isEmpty(result) ? "评论成功" : result),
                            Toast.LENGTH_SHORT).show();
                    owner.shareSelected();
                } else {
                    ToastUtil.createFromText(
                            (TextUtils.isEmpty(result) ? "对不起，发送失败，请稍后重试" : result),
                            Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case 5444:
            break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
