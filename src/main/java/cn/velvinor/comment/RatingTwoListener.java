/*
 * Sets the fragment's score to 2 and redraws the stars. A nonzero mScore lets
 * SubmitCommentListener send the comment.
 */
package cn.velvinor.comment;

import android.view.View;

	/*
	 * 点击2星评分事件监听
	 */
    class RatingTwoListener implements View.OnClickListener {
        final BookCommentFragment fragment;

        RatingTwoListener(BookCommentFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
			fragment.mScore = 2;
			fragment.updateStars(fragment.mScore);
        }
    }
