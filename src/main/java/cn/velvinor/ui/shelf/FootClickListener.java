package cn.velvinor.ui.shelf;

import android.os.Bundle;
import android.view.View;

import cn.velvinor.app.IydBaseActivity;

/**
 * Footer "see all books" of CombinedLastReadListViewShelf: opens the "全部" category page
 * (ShelfJumpFragment, jumptag 0).
 */
class FootClickListener implements View.OnClickListener {
	final CombinedLastReadListViewShelf shelf;

	FootClickListener(CombinedLastReadListViewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View v) {
		Bundle args = new Bundle();
		args.putInt("jumptag", 0);
		((IydBaseActivity) shelf.mContext).showIydFragment(ShelfJumpFragment.class, "shelfjumpfragment", true, args);
	}
}
