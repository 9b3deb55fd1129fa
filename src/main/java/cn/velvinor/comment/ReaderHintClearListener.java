/*
 * A click on the input box clears the hint on contentEditText so the placeholder text disappears.
 */
package cn.velvinor.comment;

import android.view.View;

	/*
	 * 输入框输入焦点的点击事件监听
	 */
    class ReaderHintClearListener implements View.OnClickListener {
        final CommentShareFragment fragment;

        ReaderHintClearListener(CommentShareFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
			fragment.contentEditText.setHint("");
        }
    }
