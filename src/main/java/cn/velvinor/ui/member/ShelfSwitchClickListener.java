/*
 * When the shelf switch is clicked, sends an ACTION_SWITCH_SHELF broadcast with no extras through
 * the owning MemberWebView's context.
 */
package cn.velvinor.ui.member;

import android.content.Intent;
import android.view.View;

import cn.velvinor.maintab.view.ActionConstants;

class ShelfSwitchClickListener implements View.OnClickListener {
	final MemberWebView owner;
	ShelfSwitchClickListener(MemberWebView owner)
	{
		this.owner=owner;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setAction(ActionConstants.ACTION_SWITCH_SHELF);
		this.owner.context.sendBroadcast(intent);
	}
}
