/*
 * Copies the edit box text into mMsg and rejects empty input with a toast. Otherwise it shows
 * loadingDialog and calls submitComment. Unlike SubmitCommentListener, no score is required.
 */
package cn.velvinor.comment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

	/*
	 * 用户提交的点击监听事件
	 */
    class SubmitClickListener implements View.OnClickListener {
        final CommentShareFragment fragment;

        SubmitClickListener(CommentShareFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
			fragment.mMsg = fragment.contentEditText.getText().toString();
			// mMsg is stored even when it is empty, so it always holds the latest text.
			if (TextUtils.isEmpty(fragment.mMsg)) {
				ToastUtil.createFromText("对不起，输入不能为空", Toast.LENGTH_SHORT).show();
			} else {
					fragment.loadingDialog.show();
					fragment.submitComment();
			}
        }
    }
