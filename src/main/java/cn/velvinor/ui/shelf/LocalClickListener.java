package cn.velvinor.ui.shelf;

import android.os.Bundle;
import android.view.View;

import cn.velvinor.app.IydBaseActivity;

/**
 * Header row "本地": opens the local-import category page (jumptag 3). NetDiskClickListener and
 * UploadClickListener open the same page with their own jumptag.
 */
class LocalClickListener implements View.OnClickListener {
	final NewShelf shelf;
	private final int jumptag;

	LocalClickListener(NewShelf shelf) {
		this(shelf, 3);
	}

	LocalClickListener(NewShelf shelf, int jumptag) {
		this.shelf = shelf;
		this.jumptag = jumptag;
	}

	@Override
	public void onClick(View view) {
		Bundle args = new Bundle();
		args.putInt("jumptag", jumptag);
		((IydBaseActivity) shelf.mContext).showIydFragment(ShelfJumpFragment.class, "shelfjumpfragment", true, args);
	}
}
