/*
 * On a grid click, rebuilds the owner's share items around the clicked item's id, pushes them into
 * the adapter and refreshes it. It then records the position as mIndex; the remaining-count text
 * is visible only for position 0.
 */
package cn.velvinor.comment;

import android.view.View;
import android.widget.AdapterView;

class ShareTypeItemClickListener implements AdapterView.OnItemClickListener {

	final BookCommentFragment owner;

	ShareTypeItemClickListener(BookCommentFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.updateShareItems(owner.mShareAdapter.getItemId(position));
		owner.mShareAdapter.replaceItems(owner.mShareItems);
		owner.mShareAdapter.notifyDataSetChanged();
		owner.mIndex = position;
		if (owner.mIndex == 0) {
			owner.mSurplusText.setVisibility(View.VISIBLE);
		} else {
			owner.mSurplusText.setVisibility(View.GONE);
		}
	}
}
