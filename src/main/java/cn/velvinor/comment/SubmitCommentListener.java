/*
 * Validates a book comment before sending it. The text is copied into mMsg, and the comment is
 * sent only when that text is non-empty and a star rating has been chosen.
 */
package cn.velvinor.comment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

	/*
	 * 用户提交的点击监听事件
	 */
    class SubmitCommentListener implements View.OnClickListener {
        final BookCommentFragment fragment;

        SubmitCommentListener(BookCommentFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
			fragment.mMsg = fragment.mContentEdit.getText().toString();
			if (TextUtils.isEmpty(fragment.mMsg)) {
				ToastUtil.createFromText("对不起，输入不能为空", Toast.LENGTH_SHORT).show();
			} else if (fragment.mScore == 0){
				ToastUtil.createFromText("您还没有评分，请点击星形评分！", Toast.LENGTH_SHORT).show();
			} else {
				// CommentHandler closes this dialog when the 5443 result arrives.
				fragment.mProgressDialog.show();
				fragment.submitComment();
			}
        }
    }
