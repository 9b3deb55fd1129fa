/*
 * Holds a MemberShelfHeaderView reference and ignores every click, because onClick has no body.
 */
package cn.velvinor.ui.member;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
	final MemberShelfHeaderView owner;

	EmptyClickListener(MemberShelfHeaderView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
	}
}
