package cn.velvinor.webview;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

/**
 * What the tabbed web screen (CustomClientToWeb) offers its bottom menu and tab pages.
 */
public interface WebViewBridge {
	/** The screen's config JSON (extra "jsonInfo"): screenType, tabs or buttons, url ... */
	String getJsonInfo();

	/** The tab to show first. */
	int readInitialTab();

	void runJavascript(String jscode);

	void setJsCallback(String jsCallback);

	/** A bottom-menu button was used. */
	void setMenuClicked(boolean clicked);

	void setTabMode(boolean tabMode);

	void setCommentAllowed(boolean allowed);

	void setCropType(int mode);

	void takePhoto();

	void pickImage();

	void reload();

	void setTitle(String title);

	void showInputPanel();

	void resetWindow();

	void closePage();

	ViewPager getViewPager();

	Activity getActivity();

	void startActivityForResult(Intent intent, int requestCode);
}
