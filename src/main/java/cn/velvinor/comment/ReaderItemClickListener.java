/*
 * Handles a tap on a share type row: selects the type, refreshes the list from shareItems and
 * records the tapped position in mIndex.
 */
package cn.velvinor.comment;

import android.view.View;
import android.widget.AdapterView;

	/*
	 * 对Listview条目的点击事件监听
	 */
    class ReaderItemClickListener implements AdapterView.OnItemClickListener {
        final CommentShareFragment fragment;

        ReaderItemClickListener(CommentShareFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
			// The type id comes from the adapter for this position, not from the id argument.
			fragment.selectShareType(fragment.shareTypeAdapter.getItemId(position));
			fragment.shareTypeAdapter.replaceItems(fragment.shareItems);
			fragment.shareTypeAdapter.notifyDataSetChanged();
			fragment.mIndex = position;
			// Example: tapping the first row (position 0) shows surplusTextView, and any other row
			// hides it.
			if (fragment.mIndex == 0) {
				fragment.surplusTextView.setVisibility(View.VISIBLE);
			} else
				fragment.surplusTextView.setVisibility(View.GONE);
        }
    }
