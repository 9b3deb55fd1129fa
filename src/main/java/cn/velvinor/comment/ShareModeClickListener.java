package cn.velvinor.comment;

import android.view.View;

/**
 * Any click resets the rating to the full five stars and redraws them.
 */
class ShareModeClickListener implements View.OnClickListener {

	final BookCommentFragment owner;

	ShareModeClickListener(BookCommentFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View v) {
		owner.mScore = 5;
        owner.updateStars(owner.mScore);
	}
}
