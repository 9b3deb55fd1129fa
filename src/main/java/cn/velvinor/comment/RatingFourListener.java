/*
 * Sets the fragment's score to 4 and redraws the stars. A nonzero mScore lets
 * SubmitCommentListener send the comment.
 */
package cn.velvinor.comment;

import android.view.View;

	/*
	 * 点击4星评分事件监听
	 */
    class RatingFourListener implements View.OnClickListener {
        final BookCommentFragment fragment;

        RatingFourListener(BookCommentFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
			fragment.mScore = 4;
			fragment.updateStars(fragment.mScore);
        }
    }
