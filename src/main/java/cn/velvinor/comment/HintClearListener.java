/*
 * A click on the view it is set on empties the hint of the fragment's mContentEdit, so the
 * placeholder text disappears.
 */
package cn.velvinor.comment;

import android.view.View;

	/*
	 * 清除提示语
	 */
    class HintClearListener implements View.OnClickListener {
        final BookCommentFragment fragment;

        HintClearListener(BookCommentFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
			fragment.mContentEdit.setHint("");
        }
    }
