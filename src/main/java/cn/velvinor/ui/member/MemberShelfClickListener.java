package cn.velvinor.ui.member;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.view.ActionConstants;
import cn.velvinor.ui.shelf.ShelfUtil;

/**
 * Clears the header's red-dot flag on the first tap, since it defaults to true. Every tap sends the
 * switch-shelf broadcast (back to the book shelf).
 */
class MemberShelfClickListener implements View.OnClickListener {
	final MemberShelfHeaderView owner;
	private final Context context;

	MemberShelfClickListener(MemberShelfHeaderView owner, Context context) {
		super();
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// The shelf is notified only on the tap that clears the flag.
		if (ReadingJoyApp.sysService.getBoolean("showMemberShelfRedPoint", true)) {
			ReadingJoyApp.sysService.putBoolean("showMemberShelfRedPoint", false);
			ShelfUtil.notifyShelfChanged(owner.mContext, false);
		}
		
		
		Intent intent = new Intent();
		intent.setAction(ActionConstants.ACTION_SWITCH_SHELF);
		context.sendBroadcast(intent);
	}

}
