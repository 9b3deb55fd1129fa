package cn.velvinor.ui.shelf;

import android.os.Bundle;
import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;

/**
 * Header row "会员": opens the member books page (jumptag 1) and clears its red dot.
 */
class MemberClickListener implements View.OnClickListener {
	final NewShelf shelf;

	MemberClickListener(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View view) {
		ReadingJoyApp.sysService.putBoolean("showMemberShelfRedPoint", false);
		Bundle args = new Bundle();
		args.putInt("jumptag", 1);
		((IydBaseActivity) shelf.mContext).showIydFragment(ShelfJumpFragment.class, "shelfjumpfragment", true, args);
	}
}
