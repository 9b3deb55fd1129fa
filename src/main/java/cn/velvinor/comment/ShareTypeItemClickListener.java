package cn.velvinor.comment;

import android.view.View;
import android.widget.AdapterView;

class ShareTypeItemClickListener implements AdapterView.OnItemClickListener {

	final BookCommentFragment owner;

	ShareTypeItemClickListener(BookCommentFragment this_) {
		owner = this_;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Rebuild the items for the tapped id before the adapter takes them, so the new selection
		// is shown.
		owner.updateShareItems(owner.mShareAdapter.getItemId(arg2));
		owner.mShareAdapter.replaceItems(owner.mShareItems);
		owner.mShareAdapter.notifyDataSetChanged();
		owner.mIndex = arg2;
		// Only position 0 shows the remaining-character counter.
		if (owner.mIndex == 0) {
			owner.mSurplusText.setVisibility(View.VISIBLE);
		} else {
			owner.mSurplusText.setVisibility(View.GONE);
		}
	}
}
