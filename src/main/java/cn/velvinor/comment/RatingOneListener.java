/*
 * Sets the fragment's score to 1 and redraws the stars. A nonzero mScore lets
 * SubmitCommentListener send the comment.
 */
package cn.velvinor.comment;

import android.view.View;

	/*
	 * 点击1星评分事件监听
	 */
    class RatingOneListener implements View.OnClickListener {
        final BookCommentFragment fragment;

        RatingOneListener(BookCommentFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
			fragment.mScore = 1;
			fragment.updateStars(fragment.mScore);
        }
    }
