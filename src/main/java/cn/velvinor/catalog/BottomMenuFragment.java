/*
 * Builds a horizontal bottom tab bar from the list of CustomTabData passed in the arguments and
 * keeps it in step with the table of contents. onCreateView first fills per-tab lists for
 * backgrounds, icons and titles, then buildTabs creates one vertical sub-container and one divider
 * per tab from those lists, then click listeners are attached and the default tab is highlighted.
 * A tab click or an Observable update goes through setSelector, which highlights the tab and then
 * either closes the page (last tab) or forwards the index to TocFragment.selectTab. The build
 * steps read one another's lists, so their order in onCreateView must be kept.
 */
package cn.velvinor.catalog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.ui.CustomTabData;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BottomMenuFragment extends BaseFragment implements Observer{
	
	/**
	 * tabIcons and tabTexts get exactly one entry per tab in every branch of buildTabs (a view, an
	 * unattached view, or null), so index i in them always matches subContainers.get(i).
	 */
	private List<ImageView> tabIcons;
	private List<TextView> tabTexts;
	private LinearLayout container;
	/**
	 * One selector per tab, reapplied to a tab's sub-container whenever that tab is not the
	 * highlighted one, so press and focus feedback comes back after deselection.
	 */
	private List<StateListDrawable> tabBackgrounds;
	private List<Drawable> pressedIcons;
	private List<Drawable> normalIcons;
	private List<String> tabTitles;
	private List<LinearLayout> subContainers;
	private ArrayList<CustomTabData> tabs;
	/**
	 * Index of the tab highlighted when the view is built; 0 when the argument is absent.
	 */
	private int defaultTab;
	private List<View> dividers;
	
	/**
	 * Walks every tab: the chosen index gets the fixed pressed background and the "up" text
	 * colour, every other tab gets its own selector back and the "down" colour. An index outside
	 * 0..size-1 leaves all tabs unhighlighted; null tabs skips the loop. Null icon or text entries
	 * (tabs with neither) are skipped.
	 */
	private void highlightTab(int whichTab, Context context) {
        for(int i = 0; tabs != null && i < tabs.size(); i++) {
            if(whichTab == i) {
                subContainers.get(whichTab).setBackgroundResource(R.drawable.tab_pressed);
                if(tabIcons.get(i) != null) {
                    tabIcons.get(i).setImageDrawable(getPressedIcon(i));
                }
                if(tabTexts.get(i) != null) {
                    tabTexts.get(i).setTextColor(getHostActivity().getResources().getColor(R.color.theme_text_tab_up));
                }
            }else{
                subContainers.get(i).setBackgroundDrawable(tabBackgrounds.get(i));
                if(tabIcons.get(i) != null) {
                    tabIcons.get(i).setImageDrawable(getNormalIcon(i));
                }
                if(tabTexts.get(i) != null) {
                    tabTexts.get(i).setTextColor(getHostActivity().getResources().getColor(R.color.theme_text_tab_down));
                }
            }
        }
    }

	/**
	 * These three getters return null for a negative or too-large index and when their list was
	 * never built, which happens when no tab list was passed; buildTabs reads null as "no icon" or
	 * "no title".
	 */
	private String getTabTitle(int i) {
		if(tabTitles != null && i >= 0 && i < tabTitles.size()) {
			return tabTitles.get(i);
		}
		return null;
	}
	
	private Drawable getNormalIcon(int i) {
		if(normalIcons != null && i >= 0 && i < normalIcons.size()) {
			return normalIcons.get(i);
		}
		return null;
	}

	private Drawable getPressedIcon(int i) {
        if(pressedIcons != null && i >= 0 && i < pressedIcons.size()) {
            return pressedIcons.get(i);
        }
        return null;
    }
	
	/**
	 * Uses the same tabId resource as loadNormalIcons, so a highlighted tab's icon is drawn from
	 * the same drawable resource as its normal icon. A tabId of 0 or less stores null to keep the
	 * list aligned with tabs.
	 */
	private List<Drawable> loadPressedIcons() {
        if(tabs != null) {
            pressedIcons = new ArrayList<Drawable>();
            for(int i = 0; i < tabs.size(); i++) {
                if(tabs.get(i).tabId > 0) {
                    pressedIcons.add(getHostActivity().getResources().getDrawable(tabs.get(i).tabId));
                }else {
                    pressedIcons.add(null);
                }
            }
            return pressedIcons;
        }
        return null;
    }	
	
	/**
	 * Builds a separate StateListDrawable per tab rather than sharing one instance.
	 */
	private void createTabBackgrounds() {
		if(tabs != null) {
			tabBackgrounds = new ArrayList<StateListDrawable>();
			for(int i = 0; i < tabs.size(); i++) {
				tabBackgrounds.add(createTabBackground());
			}
		}
	}

	@SuppressWarnings("deprecation")
	private StateListDrawable createTabBackground() {
		StateListDrawable background = new StateListDrawable();
        Drawable tabNormal = null, tabPressed = null, tabHighlight = null;

        tabNormal = getResources().getDrawable(R.drawable.bottom_bg);
        tabPressed = getResources().getDrawable(R.drawable.tab_pressed);
        tabHighlight = getResources().getDrawable(R.drawable.tab_pressed);
        background.addState(new int[]{android.R.attr.state_pressed}, tabPressed);
        background.addState(new int[]{android.R.attr.state_focused}, tabHighlight);
        background.addState(new int[]{-android.R.attr.state_enabled}, tabHighlight);
        background.addState(new int[]{android.R.attr.state_selected}, tabHighlight);
        // The empty state set matches any state, so it must stay last as the fallback; placed
        // earlier it would hide every entry after it.
        background.addState(new int[]{}, tabNormal);

		return background;
	}	
	
	/**
	 * tabId values of 0 or less become null, which buildTabs treats as a text-only tab;
	 * TocFragment uses -1 for those.
	 */
	private void loadNormalIcons() {
		if(tabs != null) {
			normalIcons = new ArrayList<Drawable>();
			for(int i = 0; i < tabs.size(); i++) {
				if(tabs.get(i).tabId > 0) {
					normalIcons.add(getHostActivity().getResources().getDrawable(tabs.get(i).tabId));
				}else {
					normalIcons.add(null);
				}
			}
		}
	}
	
	private void loadTabTitles() {
		if(tabs != null) {
			tabTitles = new ArrayList<String>();
			for(int i = 0; i < tabs.size(); i++) {
				tabTitles.add(tabs.get(i).tabName);
			}
		}		
	}	
	
	/**
	 * For each tab, adds a sub-container followed by a 1-pixel divider, so the bar holds two
	 * children per tab with a divider after the last one too.
	 */
	private void buildTabs() {
		Activity activity = getHostActivity();
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setBackgroundResource(R.drawable.bottom_bg);
		// the height of tab, unit: dp
		final int tabHeight = 50;
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Converts 50 dp to pixels with rounding: density 2.0 gives 100.5, cast to 100; density
		// 1.5 gives 75.5, cast to 75.
		int tabH = (int) (metrics.density * tabHeight + 0.5);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, tabH, 1.0F);

		layoutParams.gravity = Gravity.CENTER;

		for(int i = 0; tabs != null && i < tabs.size(); i++) {
		    LinearLayout sub_container = new LinearLayout(activity);
			subContainers.add(sub_container);
			sub_container.setOrientation(LinearLayout.VERTICAL);
			sub_container.setGravity(Gravity.CENTER);
			
            // Integer width for the icon and title views: a 1080-pixel screen with 4 tabs gives
            // (1080 - 4 + 2) / 4 = 1078 / 4 = 269.
            LayoutParams subLayoutParams = new LayoutParams((UserManager.getScreenWidth()-tabs.size()+2)/tabs.size(), LayoutParams.WRAP_CONTENT);
			// Sub-containers get ids 0 to size-1, equal to their tab index.
			sub_container.setId(i);
			
			// With icon and title, both are shown with 10px padding. With only one, the other view
			// is still created but not added. A tab with neither gets an empty sub-container and
			// null tabIcons and tabTexts entries.
			if(getNormalIcon(i) != null && getTabTitle(i)!=null && !getTabTitle(i).contentEquals("")) {
				ImageView icon = new ImageView(activity);
				icon.setPadding(0, 10, 0, 0);
				icon.setImageDrawable(getNormalIcon(i));
				sub_container.addView(icon, subLayoutParams);
				tabIcons.add(icon);

				TextView txtView = new TextView(activity);
				txtView.setPadding(0, 0, 0, 10);
				txtView.setText(getTabTitle(i));
				txtView.setTextColor(getHostActivity().getResources().getColor(R.color.theme_text_tab_down));
				txtView.setTextSize(12F);
				txtView.setGravity(Gravity.CENTER_HORIZONTAL);
				sub_container.addView(txtView, subLayoutParams);
				tabTexts.add(txtView);
			}else if(getNormalIcon(i) != null ) {
				ImageView icon = new ImageView(activity);
				icon.setPadding(0, 0, 0, 0);
				icon.setImageDrawable(getNormalIcon(i));
				sub_container.addView(icon, subLayoutParams);
				tabIcons.add(icon);

				TextView txtView = new TextView(activity);
				tabTexts.add(txtView);
			} else if ((getTabTitle(i)!=null && !getTabTitle(i).contentEquals(""))) {
				ImageView icon = new ImageView(activity);
				tabIcons.add(icon);

				TextView txtView = new TextView(activity);
				txtView.setPadding(0, 0, 0, 0);
				txtView.setText(getTabTitle(i));
				txtView.setTextColor(getHostActivity().getResources().getColor(R.color.theme_text_tab_down));
				txtView.setTextSize(12F);
				txtView.setGravity(Gravity.CENTER_HORIZONTAL);
				sub_container.addView(txtView, subLayoutParams);
				tabTexts.add(txtView);
			} else {
				tabIcons.add(null);
				tabTexts.add(null);
			}
			
			// All sub-containers share one LayoutParams with weight 1, so the tabs split the bar's
			// width evenly.
			container.addView(sub_container, layoutParams);
			
			ImageView divide=new ImageView(activity);
			LayoutParams dividerParams=new LayoutParams(1, tabH);

			divide.setBackgroundResource(R.drawable.menu_line);
			dividers.add(divide);
			container.addView(divide, dividerParams);
		}
		
	}
	
	/**
	 * Must run after buildTabs, because it attaches one listener per existing sub-container and an
	 * empty list attaches none.
	 */
	private void setListener() {
		for(int i = 0; i < subContainers.size(); i++) {
			subContainers.get(i).setOnClickListener(new TabClickListener(this, i));
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			// Without arguments tabs stays null, every loader leaves its list null, and the bar is
			// built with no tabs.
			tabs = bundle.getParcelableArrayList("tabList");
			defaultTab = bundle.getInt("default_tab", 0);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		// Inflates without a parent, so layout attributes on the root of the layout are not
		// applied.
		View view = getHostActivity().getLayoutInflater().inflate(
				R.layout.custom_web_menu, null);

		container = (LinearLayout) view
				.findViewById(R.id.bottomMenu);
        // These lists are recreated on every view creation, so a rebuilt view never keeps entries
        // from an earlier one.
        subContainers = new ArrayList<LinearLayout>();
		tabTexts = new ArrayList<TextView>();
		tabIcons = new ArrayList<ImageView>();
		dividers=new ArrayList<View>();
		// Loaders must run before buildTabs, which reads icons and titles through the getters, and
		// buildTabs before setListener and highlightTab, which index subContainers.
		createTabBackgrounds();
		loadNormalIcons();
		loadPressedIcons();
		loadTabTitles();
		buildTabs();
		setListener();
		highlightTab(defaultTab,getHostActivity());
		
		return view;
	}
	
	/**
	 * Reached from TabClickListener and from update; the index is a tab position in this
	 * fragment's list.
	 */
	public void setSelector(int tabId) {
		highlightTab(tabId, getHostActivity());
		// The last tab is the close tab as TocFragment orders them: pending requests are cancelled
		// and the page closed; any other index is passed on to the table-of-contents controller.
		if(tabId == tabs.size() - 1) {
			new ApiRequest(getHostActivity(), null).cancelAll();
			closePage();
		}else {
		    TocFragment.selectTab(tabId);
		}
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// A null notification is ignored.
		if(data != null) {
			// data must be a decimal tab index; other text throws NumberFormatException.
			int index = Integer.parseInt(data.toString());
			setSelector(index);
		}		
	}
}
