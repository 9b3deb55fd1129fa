/*
 * Fragment that draws the settings screen's bottom tab bar from the host's tab list and keeps its
 * highlight in step with the pager. onCreateView loads each tab's icon, text and background,
 * builds one vertical LinearLayout per tab followed by a one-pixel divider, binds clicks, and
 * highlights the host's current tab. Selecting any tab but the last moves the pager through the
 * PageSelector; the last tab goes to the host instead, except during the first highlight. As an
 * Observer, it highlights whatever index the pager controller reports after a swipe.
 */
package cn.velvinor.ui.softwaresetting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SettingTabFragment extends BaseFragment implements Observer {
	/**
	 * Set on each onCreateView that has a host.
	 */
	public static SettingTabFragment instance;
	View view;
	private List<View> dividerViews;
	private List<StateListDrawable> tabBackgrounds;
	private List<Drawable> tabIcons;
	private List<Drawable> tabSelectedIcons;
	private List<String> tabTexts;
	private ArrayList<SoftwareSettingTab> tabs;
	/**
	 * tabViews, tabTextViews and tabIconViews are filled in tab order, so selectTab indexes them
	 * by tab position.
	 */
	private List<LinearLayout> tabViews;
	private List<TextView> tabTextViews;
	private List<ImageView> tabIconViews;
	private LinearLayout tabContainer;
	private SettingPageHost host;
	private PageSelector pageSelector;
	/**
	 * True only while onCreateView makes its first selectTab call, so that call does not trigger
	 * host.onLastTabSelected.
	 */
	private boolean initialSelecting;

	/**
	 * Leaves host null, so onCreateView returns no view.
	 */
	public SettingTabFragment() {

	}

	public SettingTabFragment(SettingPageHost host, PageSelector pageSelector) {
		this.host = host;
		this.pageSelector = pageSelector;
	}

	/**
	 * Each listener captures its own tab index.
	 */
	private void bindTabClicks(Context context) {
		for (int i = 0; i < tabViews.size(); i++) {
			tabViews.get(i).setOnClickListener(
					new TabClickListener(this, i, context));
		}
	}

	/**
	 * Returns null instead of throwing for an out-of-range index or before loadTabTexts has run;
	 * the two icon getters below follow the same rule.
	 */
	private String getTabText(int index) {
		return this.tabTexts != null && index >= 0 && index < tabTexts.size() ? this.tabTexts
				.get(index) : null;
	}

	private Drawable getTabIcon(int index) {
		return this.tabIcons != null && index >= 0 && index < tabIcons.size() ? this.tabIcons
				.get(index) : null;
	}

	private Drawable getTabSelectedIcon(int index) {
		return this.tabSelectedIcons != null && index >= 0
				&& index < tabSelectedIcons.size() ? this.tabSelectedIcons
				.get(index) : null;
	}

	@SuppressLint("InlinedApi")
	private void buildTabs(Activity activity) {
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabContainer.setBackgroundResource(R.drawable.bottom_bg);
		// 50dp converted to pixels with rounding; for example, density 2.0 gives 100.5, which is
		// truncated to 100.
		int bottomHeight = (int) (activity.getResources().getDisplayMetrics().density * 50.0f + .5);
		// Each tab layout gets weight 1 in the horizontal container.
		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, bottomHeight, 1.0f);
		params.gravity = Gravity.CENTER|Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
		for (int i = 0; i < tabs.size(); i++) {
			LinearLayout layout = new LinearLayout(activity);
			tabViews.add(layout);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			ImageView imageView;
			TextView textView;
			// Child width is the value from UserManager.getScreenWidth(), less tabs.size() minus 2
			// pixels, divided among the tabs; with 1080 and 3 tabs it is (1080-3+2)/3 = 359.
			final LayoutParams itemParams = new LinearLayout.LayoutParams((UserManager.getScreenWidth()-tabs.size()+2)/tabs.size(),
					LayoutParams.WRAP_CONTENT);
			// The view id equals the tab index.
			layout.setId(i);
			// Three layouts: icon above text, icon only, or text only. In the icon-only and
			// text-only cases, a placeholder view that is never attached is still added to the
			// other list, so such a tab adds one entry to each list.
			if (getTabIcon(i) != null && getTabText(i) != null
					&& !getTabText(i).contentEquals("")) {
				imageView = new ImageView(activity);
				imageView.setPadding(0, 10, 0, 0);
				imageView.setImageDrawable(getTabIcon(i));
				layout.addView(imageView, itemParams);
				tabIconViews.add(imageView);
				textView = new TextView(activity);
				textView.setPadding(0, 0, 0, 10);
				textView.setText(getTabText(i));
				textView.setTextColor(getHostActivity().getResources().getColor(R.color.theme_text_tab_down));
				textView.setTextSize(12);
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
				layout.addView(textView, itemParams);
				tabTextViews.add(textView);
			} else if (getTabIcon(i) != null) {
				imageView = new ImageView(activity);
				imageView.setPadding(0, 0, 0, 0);
				imageView.setImageDrawable(getTabIcon(i));
				layout.addView(imageView, itemParams);
				tabIconViews.add(imageView);
				textView = new TextView(activity);
				tabTextViews.add(textView);
			} else if (getTabText(i) != null
					&& !getTabText(i).contentEquals("")) {
				imageView = new ImageView(activity);
				tabIconViews.add(imageView);
				textView = new TextView(activity);
				textView.setPadding(0, 0, 0, 0);
				textView.setText(getTabText(i));
				textView.setTextColor(getHostActivity().getResources().getColor(R.color.theme_text_tab_down));
				textView.setTextSize(12.0f);
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
				layout.addView(textView, itemParams);
				tabTextViews.add(textView);
			}
			// Every tab, including the last, is followed by a divider.
			tabContainer.addView(layout, params);
			ImageView dividerView = new ImageView(activity);
			LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
					1, bottomHeight);
			dividerView.setBackgroundResource(R.drawable.menu_line);
			dividerViews.add(dividerView);
			tabContainer.addView(dividerView, dividerParams);
		}

	}

	/**
	 * Reads the same tabIconRes as loadIcons, so the selected icon is a separate Drawable loaded
	 * from the same resource; an id of 0 or less yields null.
	 */
	private List<Drawable> loadSelectedIcons() {
		tabSelectedIcons = new ArrayList<Drawable>();
		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.get(i).tabIconRes > 0) {
				tabSelectedIcons.add(getHostActivity().getResources().getDrawable(
						tabs.get(i).tabIconRes));
			} else {
				tabSelectedIcons.add(null);
			}
		}
		return tabSelectedIcons;
	}

	/**
	 * One StateListDrawable per tab, used as the background of tabs that are not selected.
	 */
	private void buildStateDrawables() {
		if (tabs != null) {
			tabBackgrounds = new ArrayList<StateListDrawable>();
			for (int i = 0; i < tabs.size(); i++) {
				tabBackgrounds.add(createStateDrawable());
			}
		}
	}

	private StateListDrawable createStateDrawable() {
		StateListDrawable sd = new StateListDrawable();
		Drawable normal = getHostActivity().getResources().getDrawable(
				R.drawable.bottom_bg);
		Drawable pressed = getHostActivity().getResources().getDrawable(
				R.drawable.tab_pressed);
		Drawable selected = getHostActivity().getResources().getDrawable(
				R.drawable.tab_pressed);
		// A state list uses the first entry whose states all apply, so pressed wins over focused,
		// and the empty set at the end is the default.
		sd.addState(new int[] { android.R.attr.state_pressed }, pressed);
		sd.addState(new int[] { android.R.attr.state_focused }, selected);
		// A negated attribute matches when the state is absent, here a disabled view.
		sd.addState(new int[] { -android.R.attr.state_enabled }, selected);
		sd.addState(new int[] { android.R.attr.state_selected }, selected);
		sd.addState(new int[] {}, normal);
		return sd;
	}

	private void loadIcons() {
		tabIcons = new ArrayList<Drawable>();
		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.get(i).tabIconRes > 0) {
				tabIcons.add(getHostActivity().getResources().getDrawable(
						tabs.get(i).tabIconRes));
			} else {
				tabIcons.add(null);
			}
		}

	}

	private void loadTabTexts() {
		tabTexts = new ArrayList<String>();
		for (int i = 0; i < tabs.size(); i++) {
			tabTexts.add(tabs.get(i).tabTitle);
		}
	}

	/**
	 * Highlights the given tab and resets every other tab to its state background, normal icon and
	 * down text color, in one pass. The tab list, view lists and tabBackgrounds must be built
	 * first. An index outside 0..size-1 matches no tab, so every tab is drawn unselected and
	 * nothing else is called.
	 */
	public void selectTab(int index, Context context) {
		for (int i = 0; i < tabs.size(); i++) {
			if (index == i) {
				// The selected tab gets the fixed tab_pressed background rather than its state
				// list.
				tabViews.get(index).setBackgroundResource(R.drawable.tab_pressed);
				if (tabIconViews.get(i) != null) {
					tabIconViews.get(i).setImageDrawable(
							getTabSelectedIcon(i));
				}
				if (tabTextViews.get(i) != null) {
					tabTextViews.get(i).setTextColor(getHostActivity().getResources().getColor(R.color.theme_text_tab_up));
				}
				// The last tab does not move the pager and goes to host.onLastTabSelected, which
				// is skipped while initialSelecting is set. With three tabs, indices 0 and 1 call
				// selectPage and 2 calls the host.
				if(index == tabs.size() - 1){
					if (!initialSelecting) {
						host.onLastTabSelected();
					}
				}else{
					pageSelector.selectPage(i);
				}
			} else {
				tabViews.get(i).setBackgroundDrawable(tabBackgrounds.get(i));
				if (tabIconViews.get(i) != null) {
					tabIconViews.get(i).setImageDrawable(getTabIcon(i));
				}
				if (tabTextViews.get(i) != null) {
					tabTextViews.get(i).setTextColor(getHostActivity().getResources().getColor(R.color.theme_text_tab_down));
				}
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a host, such as after the no-arg constructor, no view is built and null is
		// returned.
		if (host != null) {
			tabs = host.getTabs();
			view = getHostActivity().getLayoutInflater().inflate(
					R.layout.custom_web_menu, null);
			instance = this;
			tabContainer = (LinearLayout) view.findViewById(R.id.bottomMenu);
			tabViews = new ArrayList<LinearLayout>();
			tabTextViews = new ArrayList<TextView>();
			tabIconViews = new ArrayList<ImageView>();
			dividerViews = new ArrayList<View>();
			// Backgrounds, icons and texts must be loaded before buildTabs reads them through the
			// getters.
			buildStateDrawables();
			loadIcons();
			loadSelectedIcons();
			loadTabTexts();
			buildTabs(getHostActivity());
			bindTabClicks(getHostActivity());
			// The finally block clears the flag even if selectTab throws, so later clicks on the
			// last tab still reach the host.
			initialSelecting = true;
			try {
				selectTab(host.getCurrentTab(), getHostActivity());
			} finally {
				initialSelecting = false;
			}
			return view;
		}
		return null;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * data is the Integer from SettingPagerController.notifyPageChanged; its string form is parsed
	 * back, and a non-numeric value would throw NumberFormatException. A swipe to a page other
	 * than the last makes selectTab call selectPage again for the page already shown.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (data != null) {
			selectTab(Integer.parseInt(data.toString()), getHostActivity());
		}

	}
}
