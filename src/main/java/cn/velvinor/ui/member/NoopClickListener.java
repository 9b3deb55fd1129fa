/*
 * Click listener that does nothing; attaching it makes the checkbox frame absorb taps.
 */
package cn.velvinor.ui.member;

import android.view.View;

class NoopClickListener implements View.OnClickListener {
	final MemberGridAdapter owner;

	NoopClickListener(MemberGridAdapter context){
		owner = context;
	}

	@Override
	public void onClick(View v) {

	}
}
