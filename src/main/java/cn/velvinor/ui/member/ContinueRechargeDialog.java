/*
 * Confirmation popup for a MemberGridViewShelf in which confirming opens the quick recharge web
 * page tagged "member_shelf_continue" and cancelling does nothing.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.recharge.RechargeActivityQuick;
import cn.velvinor.subscription.PopupBase;

/**
 * prompt dialog of start the recharge popup;
 *
 */
class ContinueRechargeDialog extends PopupBase {
	
	final MemberGridViewShelf shelf;
	
	/**
	 * Every argument except shelf passes straight to PopupBase; shelf is kept only so onConfirm
	 * can reach its context.
	 */
	ContinueRechargeDialog (MemberGridViewShelf shelf, Context context, View view, String message, String messageSub, boolean isRechoose, boolean isImmeBreak, String bookId) {
		
		super(context, view, message, messageSub, isRechoose, isImmeBreak, bookId);
		this.shelf = shelf;
		
	}

	@Override
	public void onConfirm(View view, boolean isChecked) {
		
		RechargeActivityQuick.openWebActivity(shelf.mContext, "member_shelf_continue");
	}

	@Override
	public void onCancel(View view, boolean isChecked) {
	}
}
