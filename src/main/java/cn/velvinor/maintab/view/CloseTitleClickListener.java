package cn.velvinor.maintab.view;

import android.view.View;

import cn.velvinor.app.ReadingJoyApp;

/**
 * Hides the obletec banner and stores the choice, so init reads false from then on.
 */
class CloseTitleClickListener implements View.OnClickListener {

	final WebTabView owner;

	CloseTitleClickListener(WebTabView view) {
		this.owner = view;
	}

	@Override
	public void onClick(View v) {
		owner.obletecLayout.setVisibility(View.GONE);
		owner.showObletecTitle = false;
		ReadingJoyApp.sysService.putBoolean("display_obletec_title", false);
	}

}
