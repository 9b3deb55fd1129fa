package cn.velvinor.ui.shelf;

import android.os.Bundle;
import android.view.View;

import cn.velvinor.app.IydBaseActivity;

/**
 * Header row "本地": opens the local-import category page (jumptag 3).
 */
class LocalClickListener implements View.OnClickListener {
	final NewShelf shelf;

	LocalClickListener(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View view) {
		Bundle args = new Bundle();
		args.putInt("jumptag", 3);
		((IydBaseActivity) shelf.mContext).showIydFragment(ShelfJumpFragment.class, "shelfjumpfragment", true, args);
	}
}
