/*
 * Sets the fragment's score to 3 and redraws the stars. A nonzero mScore lets
 * SubmitCommentListener send the comment.
 */
package cn.velvinor.comment;

import android.view.View;

	/*
	 * 点击3星评分事件监听
	 */
    class RatingThreeListener implements View.OnClickListener {
        final BookCommentFragment fragment;

        RatingThreeListener(BookCommentFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
			fragment.mScore = 3;
			fragment.updateStars(fragment.mScore);
        }
    }
