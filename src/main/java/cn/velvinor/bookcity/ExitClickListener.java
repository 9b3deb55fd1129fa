/*
 * Click handler that asks the LoginFailFragment's host activity to exit the app.
 */
package cn.velvinor.bookcity;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
	final LoginFailFragment owner;

	ExitClickListener(LoginFailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.getHostActivity().exitApp();
	}
}
