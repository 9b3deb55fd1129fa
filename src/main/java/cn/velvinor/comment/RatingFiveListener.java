/*
 * On click, sets the owning fragment's score to five and redraws its stars from that score.
 */
package cn.velvinor.comment;

import android.view.View;

class RatingFiveListener implements View.OnClickListener {

	final BookCommentFragment owner;

	RatingFiveListener(BookCommentFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View v) {
		owner.mScore = 5;
        owner.updateStars(owner.mScore);
	}
}
