package cn.velvinor.ui.shelf;

import android.os.Bundle;
import android.view.View;

import cn.velvinor.app.IydBaseActivity;

/**
 * Header row "网络上传": opens the Wi-Fi upload page (jumptag 4).
 */
class UploadClickListener implements View.OnClickListener {
	final NewShelf shelf;

	UploadClickListener(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View view) {
		Bundle args = new Bundle();
		args.putInt("jumptag", 4);
		((IydBaseActivity) shelf.mContext).showIydFragment(ShelfJumpFragment.class, "shelfjumpfragment", true, args);
	}
}
