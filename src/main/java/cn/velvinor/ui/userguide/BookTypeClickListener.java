/*
 * Handles a tap on one of the four book-type tiles. The activity restyles the tiles and stores the
 * choice, the confirm button is enabled, and the tile's type code goes into the activity's
 * selectedType.
 */
package cn.velvinor.ui.userguide;

import android.view.View;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class BookTypeClickListener implements View.OnClickListener {
	final UserLikeChoicesActivity activity;

	BookTypeClickListener(UserLikeChoicesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.updateSelection(v.getId());
		this.activity.confirmButton.setEnabled(true);
		// Codes are male 4, female 1, publish 2 and just-look 5. They must match updateSelection
		// and restoreSelection.
		switch (v.getId()) {
		case R.id.booktype_of_male_layout:
			this.activity.selectedType = 4;
			break;
		case R.id.booktype_of_femal_layout:
			this.activity.selectedType = 1;
			break;
		case R.id.booktype_of_publish_layout:
			this.activity.selectedType = 2;
			break;
		case R.id.booktype_of_just_look_layout:
			this.activity.selectedType = 5;
			break;
		default:
			break;
		}
	}
}
