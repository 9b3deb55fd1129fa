package cn.velvinor.ui.shelf;

import android.os.Bundle;
import android.view.View;

import cn.velvinor.app.IydBaseActivity;

/**
 * Header row "网盘": opens the net-disk category page (jumptag 5).
 */
class NetDiskClickListener implements View.OnClickListener {
	final NewShelf shelf;

	NetDiskClickListener(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View view) {
		Bundle args = new Bundle();
		args.putInt("jumptag", 5);
		((IydBaseActivity) shelf.mContext).showIydFragment(ShelfJumpFragment.class, "shelfjumpfragment", true, args);
	}
}
