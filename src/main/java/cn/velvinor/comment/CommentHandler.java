/*
 * Turns the comment submit reply, message code 5443, into UI feedback. On a confirmed success it
 * refreshes related pages and the shelf, stores the share record and starts sharing. Code 5444 and
 * all other codes take no action here.
 */
package cn.velvinor.comment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.member.MemberShelfUtils;
import cn.velvinor.ui.shelf.ShelfUtil;

import org.json.JSONException;
import org.json.JSONObject;

	/*
	 * 评论消息处理
	 */
    class CommentHandler extends Handler {
        final BookCommentFragment fragment;

        CommentHandler(BookCommentFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 提交评论的结果
                case 5443:
                    // The progress dialog shown by the submit click is closed first, whatever the
                    // outcome.
                    if (fragment.mProgressDialog.isShowing()) {
                        fragment.mProgressDialog.dismiss();
                    }
                    // Stays empty unless arg1 is 1 and obj parses as JSON. A null obj or a parse
                    // error therefore counts as a failure.
                    String resultStr = "";
                    if (msg.arg1 == 1) {
                        if (msg.obj != null) {
                            try {
                                JSONObject jsobj = new JSONObject(
                                        msg.obj.toString());
                                resultStr = jsobj.optString("status");
                            } catch (JSONException e) {
                                // 解析失败时按发送失败处理
                            }
                        }
                    }
                    // Only a status of exactly "ok" succeeds. Example: arg1 1 with obj
                    // {"status":"ok"} takes this branch, while {"status":"fail"} or arg1 0 shows
                    // the failure toast.
                    if ("ok".equals(resultStr)){
                        ToastUtil.createFromText("评论成功", Toast.LENGTH_SHORT).show();
                        fragment.broadcastRefreshUrls();
                        // Stores the text still in the edit box with the chosen score and book id.
                        fragment.saveShareRecord(fragment.mContentEdit.getText()
                                .toString(), fragment.mScore, fragment.mBookId);
                        ShelfUtil.notifyShelfChanged(ReadingJoyApp.appInstance,true);
                        MemberShelfUtils.sendRefreshBroadcast(ReadingJoyApp.appInstance,true);
                        fragment.shareCurrent();
                    }else {
                        ToastUtil.createFromText("对不起，发送失败，请稍后重试", Toast.LENGTH_SHORT).show();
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
