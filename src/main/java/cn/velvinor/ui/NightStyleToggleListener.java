/*
 * Toggles the reading page between night and day style. It calls the page's styleMode script,
 * swaps the label's background and on/off text, and flips nightStyleOn. It also saves the new
 * value under rss_night_style so that initMorePanel restores it the next time the menu is built.
 */
package cn.velvinor.ui;

import android.view.View;

import cn.velvinor.app.ReadingJoyApp;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class NightStyleToggleListener implements View.OnClickListener {
	final RssReadMenuView owner; 
	NightStyleToggleListener(RssReadMenuView view) {
		this.owner = view;
	}

	@Override
	public void onClick(View v) {
		if (!owner.nightStyleOn) {
			owner.readView.webView.loadUrl("javascript:styleMode('nightStyle')");
			owner.nightText.setBackgroundResource(R.drawable.rss_more_menu_text_down);
			owner.nightText.setText("开");
			owner.nightStyleOn = true;
			ReadingJoyApp.sysService.putBoolean("rss_night_style", true);
		} else {
			owner.readView.webView.loadUrl("javascript:styleMode('dayStyle')");
			owner.nightText.setBackgroundResource(R.drawable.rss_more_menu_text_up);
			owner.nightText.setText("关");
			owner.nightStyleOn = false;
			ReadingJoyApp.sysService.putBoolean("rss_night_style", false);
		}
	}
}
