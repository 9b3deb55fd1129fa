/*
 * Supplies the settings screen's activity, bundle, pager and tab list to SettingPagerController
 * and SettingTabFragment, and receives the selection of the last tab.
 */
package cn.velvinor.ui.softwaresetting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

public interface SettingPageHost {
	Activity getActivity();

	Bundle getBundle();

	Context getContext();

	ArrayList<SoftwareSettingTab> getTabs();

	NoScorllViewPager getPager();

	void onLastTabSelected();

	int getCurrentTab();
}
