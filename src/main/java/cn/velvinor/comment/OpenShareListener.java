/*
 * A click shows the fragment's mShareDialog. The dialog must already exist, because the field is
 * read without a null check.
 */
package cn.velvinor.comment;

import android.view.View;

	/*
	 * 打开分享
	 */
    class OpenShareListener implements View.OnClickListener {
        final BookCommentFragment fragment;

        OpenShareListener(BookCommentFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
			fragment.mShareDialog.show();
        }
    }
