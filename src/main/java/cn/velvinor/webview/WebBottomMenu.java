/*
 * Builds a web page's bottom bar from a JSON config fetched through WebViewBridge. init() parses
 * the config, fills parallel lists of entries, backgrounds, icons and labels, lays out one
 * clickable slot per entry, then preselects the bridge's initial tab. A tap runs
 * ItemClickListener, then handleItemClick, then selectItem. selectItem restyles every slot, and
 * for the last slot it closes the page directly or through ConfirmDialog. Entries of type "button"
 * run a JavaScript function on the page, and entries of type "menu" open a SubMenuPopup.
 * setWebView must come before init(), and setTabListener before any selection in "tab" mode.
 */
package cn.velvinor.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bottom bar built from the JSON returned by webView.getJsonInfo(). Entries come from "tabs" or
 * "buttons" depending on screenType, and a close entry is always appended last. menuItems,
 * itemLayouts, itemIcons, itemTextViews and itemBackgrounds are read by the same index.
 */
public class WebBottomMenu extends BaseTabView {

	/* 菜单项显示样式为tab还是button，分别对应tab栏和web中配置的button */
	private String screenType = "";
	/* 按钮文字 */
	private List<String> itemLabels;
	/* Tab按钮背景图标 */
	private List<Drawable> tabIcons;
	/* Menu按钮背景图标 */
	private List<Drawable> menuIcons;
	/* 按钮背景 */
	private List<StateListDrawable> itemBackgrounds;
	/* 按钮布局容器 */
	private List<LinearLayout> itemLayouts;
	/* 按钮背景图标容器 */
	private List<ImageView> itemIcons;
	/* 按钮文字容器 */
	private List<TextView> itemTextViews;
	/* 菜单布局 */
	private LinearLayout bottomMenu;
	/* 菜单项 */
	private ArrayList<MenuEntry> menuItems;
	/**
	 * Display density, set in init(); SubMenuClickListener multiplies it by 50 to get the
	 * submenu's vertical offset.
	 */
	float scale;
	/**
	 * Bridge to the page. It supplies the config JSON and the initial tab index, runs JavaScript
	 * and closes the page.
	 */
	WebViewBridge	webView;
	/**
	 * Stays null when the JSON cannot be parsed, which makes init() return before building
	 * anything.
	 */
	private JSONObject config;
	private TabSelectListener tabListener;
	/**
	 * Read from "closeConf"; when true, the close slot asks through ConfirmDialog before closing
	 * the page.
	 */
	private boolean closeConfirm = false;
	String closeText;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param bundle
	 */
	public WebBottomMenu(Context context, Bundle bundle) {
		// No view is built here; init() does that later and needs the web view bridge to be set
		// first.
		super(context, bundle);
		this.context = context;
	}

	/**
	 * Gives slot i an ItemClickListener carrying i, so handleItemClick gets the same index used by
	 * menuItems and the config arrays.
	 */
	private void bindClickListeners(Context context) {
		for (int i = 0; i < itemLayouts.size(); i++) {
			itemLayouts.get(i).setOnClickListener(
					new ItemClickListener(this, i));
		}
	}

	/**
	 * 取对应索引itemLable
	 * 
	 * @param i
	 * @return
	 */
	private String getItemText(int i) {
		// Returns null instead of throwing for an out-of-range index or before loadLabels has run.
		String itemText = null;
		if (itemLabels != null && i >= 0 && i < itemLabels.size()) {
			itemText = itemLabels.get(i);
		}
		return itemText;
	}

	/**
	 * 图片
	 * 
	 * @param i
	 * @return
	 */
	private Drawable getItemIcon(int i) {
		// Returns the icon loaded by loadTabIcons, or null for an out-of-range index or an entry
		// without an icon.
		Drawable icon = null;
		if (tabIcons != null && i >= 0 && i < tabIcons.size()) {
			icon = tabIcons.get(i);
		}
		return icon;
	}

	/**
	 * 菜单
	 * 
	 * @param context
	 */
	@SuppressLint("InlinedApi")
	private void buildMenu(Activity context) {

		bottomMenu.setOrientation(LinearLayout.HORIZONTAL);
		bottomMenu.setBackgroundResource(R.drawable.bottom_bg);
		Resources res = context.getResources();
		// This local shadows the scale field; both hold the display density.
		float scale = res.getDisplayMetrics().density;
		// Bar height is 50dp truncated to whole pixels. At density 1.5 that is 75px, and the
		// separators below are (int)(75 * 0.9) = 67px tall.
		int bottomHeight = (int) (50 * scale);
		// Every slot gets weight 1, so the horizontal bar shares its width among all slots.
		LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, bottomHeight, 1.0f);
		bottomLayoutParams.gravity = Gravity.CENTER;
		int imageViewHeight = (int) (bottomHeight * 0.9);
		// Every branch below adds exactly one ImageView and one TextView, so itemIcons and
		// itemTextViews stay aligned with menuItems. A non-close entry with an empty name and no
		// icon gets an empty ImageView and TextView.
		for (int i = 0; i < menuItems.size(); i++) {
			LinearLayout linearLayout = new LinearLayout(context);
			itemLayouts.add(linearLayout);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setGravity(Gravity.CENTER);
			// Child width is (the screen width UserManager reports − n + 2) / n with integer
			// division. For a 720px screen and 3 entries, that is 719 / 3 = 239px.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					(UserManager.getScreenWidth() - menuItems.size() + 2)
							/ menuItems.size(),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 中间1px的间隔
			linearLayout.setId(i);
			// The last entry is the close entry from loadItems. Its slot shows a fixed close icon
			// and the shelf_sendbook_close string and ignores the entry's own text.
			if (i == menuItems.size() - 1) {
				// Only the close slot gets its state background here; the other slots get theirs
				// the first time selectItem runs.
				itemLayouts.get(i).setBackgroundDrawable(itemBackgrounds.get(i));
				ImageView imageView = new ImageView(context);
				imageView.setPadding(0, 0, 0, 0);
				imageView.setImageDrawable(context.getResources().getDrawable(
						R.drawable.catalogue_close_up));
				linearLayout
						.addView(imageView, new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
				itemIcons.add(imageView);
				TextView textView = new TextView(context);
				textView.setText(R.string.shelf_sendbook_close);
				textView.setTextColor(createTextColors());
				textView.setTextSize(12);
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
				linearLayout.addView(textView);
				itemTextViews.add(textView);
			} else if (getItemIcon(i) != null && getItemText(i) != null
					&& !getItemText(i).contentEquals("")) {
				// Entries loaded from the config all have icon -1, so getItemIcon returns null for
				// them and this branch and the next one are never reached. Only the text-only or
				// empty branch runs.
				ImageView imageView = new ImageView(context);
				imageView.setPadding(0, 10, 0, 0);
				imageView.setImageDrawable(getItemIcon(i));
				linearLayout.addView(imageView, layoutParams);
				itemIcons.add(imageView);

				TextView textView = new TextView(context);
				textView.setPadding(0, 0, 0, 10);
				textView.setText(getItemText(i));
				textView.setTextColor(createTextColors());
				textView.setTextSize(12);
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
				linearLayout.addView(textView, layoutParams);
				itemTextViews.add(textView);
			} else if (getItemIcon(i) != null) {
				ImageView imageView = new ImageView(context);
				imageView.setPadding(0, 0, 0, 0);
				imageView.setImageDrawable(getItemIcon(i));
				linearLayout.addView(imageView, layoutParams);
				// setOnClickListener in bindClickListeners makes the slot clickable again, so this
				// setting does not last past init().
				linearLayout.setClickable(false);
				itemIcons.add(imageView);
				TextView textView = new TextView(context);
				itemTextViews.add(textView);
			} else if (getItemText(i) != null
					&& !getItemText(i).contentEquals("")) {
				// This ImageView goes into itemIcons but not into the layout, so selectItem still
				// finds an element at index i.
				ImageView imageView = new ImageView(context);
				itemIcons.add(imageView);
				TextView textView = new TextView(context);
				textView.setPadding(0, 0, 0, 0);
				textView.setText(getItemText(i));
				textView.setTextColor(createTextColors());
				textView.setTextSize(12);
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
				linearLayout.addView(textView, layoutParams);
				itemTextViews.add(textView);
			} else {
				// Neither placeholder is attached to the slot, so the slot shows nothing.
				itemIcons.add(new ImageView(context));
				itemTextViews.add(new TextView(context));
			}
			// A 1px separator follows every slot, the last one included, so n entries give
			// bottomMenu 2n children.
			bottomMenu.addView(linearLayout, bottomLayoutParams);
			ImageView imageView = new ImageView(context);
			LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(
					1, imageViewHeight);
			separatorParams.gravity = Gravity.CENTER;
			imageView.setBackgroundResource(R.drawable.menu_line);
			bottomMenu.addView(imageView, separatorParams);
		}
	}

	/**
	 * 创建类Item的textColors
	 * 
	 * @return
	 */
	private ColorStateList createTextColors() {
		int nor = context.getResources().getColor(R.color.theme_text_tab_down);
		int sel = context.getResources().getColor(R.color.theme_text_tab_down);
		int disabled = context.getResources().getColor(
				R.color.theme_text_tab_up);
		int focused = context.getResources().getColor(R.color.theme_text_tab_up);
		int pressed = context.getResources().getColor(R.color.theme_text_tab_up);

		// Colors pair with states by position: pressed with state_pressed, sel with state_enabled,
		// focused with state_focused, disabled with state_selected, nor with the default. The
		// first match wins, so a pressed view shows tab_up and an enabled, unpressed view shows
		// tab_down.
		int[] intArray = new int[] { pressed, sel, focused, disabled, nor };
		int[][] stateArray = new int[][] { new int[] { android.R.attr.state_pressed },
				new int[] { android.R.attr.state_enabled }, new int[] { android.R.attr.state_focused },
				new int[] { android.R.attr.state_selected }, new int[] {} };

		return new ColorStateList(stateArray, intArray);
	}

	/**
	 * 处理菜单项点击
	 * 
	 * @param position
	 */
	@SuppressWarnings("unchecked")
	final void handleItemClick(int position) {
		// Selection runs first, so the close slot closes the page or opens the dialog before the
		// JSON lookup below.
		selectItem(position, context);
		try {
			// The position indexes the "buttons" array whatever screenType is. For the close slot,
			// index n is one past an n-element array, so a JSONException is thrown and only
			// printed, and setMenuClicked is skipped. A missing "buttons" array ends the same way.
			JSONObject btnObj = config.getJSONArray("buttons").getJSONObject(
					position);
			String type = btnObj.getString("type");
			// A type other than "button" or "menu" does nothing more but still reaches
			// setMenuClicked(true).
			if (type.contentEquals("button")) {
				String jsFunc = btnObj.getString("jsFunc");
				// With no network, a toast is shown and the method returns before setMenuClicked,
				// so the page is not told about this click.
				if (!AppConfig.isAvailable()) {
					ToastUtil.createFromResource(R.string.str_neterror_nonet,
							Toast.LENGTH_SHORT).show();
					return;
				}
				// For jsFunc "refresh", the page receives javascript:refresh().
				webView.runJavascript("javascript:" + jsFunc + "()");
			} else if (type.contentEquals("menu")) {
				JSONArray array = btnObj.getJSONArray("submenu");
				ArrayList<String> names = new ArrayList();
				ArrayList<String> jsFuncs = new ArrayList();
				// Names and functions are filled in one pass so index j matches in both lists. A
				// missing key throws, no submenu is shown and setMenuClicked is skipped.
				for (int j = 0; j < array.length(); j++) {
					JSONObject subItem = array.getJSONObject(j);
					names.add(subItem.getString("name"));
					jsFuncs.add(subItem.getString("jsFunc"));
				}
				// Replaces this item's listener and shows the submenu at once. Later taps show it
				// through that listener and no longer pass through handleItemClick.
				itemLayouts.get(position).setOnClickListener(
						new SubMenuClickListener(this, names, jsFuncs));
				itemLayouts.get(position).performClick();
			}
			webView.setMenuClicked(true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载菜单图标
	 * 
	 * @return
	 */
	private List<Drawable> loadMenuIcons() {
		// Mirrors loadTabIcons: one element per entry, holding the drawable for a positive
		// resource id and null otherwise.
		menuIcons = new ArrayList<Drawable>();
		for (int i = 0; i < menuItems.size(); i++) {
			if (menuItems.get(i).icon > 0) {
				menuIcons.add((Drawable) context.getResources().getDrawable(
						menuItems.get(i).icon));
			} else {
				menuIcons.add(null);
			}
		}
		return menuIcons;
	}

	/**
	 * 初始化 按钮背景
	 */
	private void initBackgrounds() {
		try {
			int tabsCount = menuItems.size();
			itemBackgrounds = new ArrayList<StateListDrawable>();
			// Creates size + 1 backgrounds, one more than the entry count, so every index that
			// buildMenu and selectItem read has one. A failure is printed and leaves the list
			// filled only up to that point.
			for (int i = 0; i < tabsCount + 1; i++) {
				itemBackgrounds.add(createBackground());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建按钮背景
	 * 
	 * @return
	 */
	private StateListDrawable createBackground() {
		StateListDrawable background = new StateListDrawable();
		Drawable normalBg = context.getResources().getDrawable(R.drawable.aaa);
		Drawable selectedBg = context.getResources().getDrawable(
				R.drawable.tab_pressed);
		Drawable pressedBg = context.getResources().getDrawable(
				R.drawable.tab_pressed);

		// States are matched in the order added, so pressed, focused, disabled and selected all
		// show tab_pressed, and only a view in none of those states shows aaa.
		background.addState(new int[] { android.R.attr.state_pressed },
				selectedBg);
		background.addState(new int[] { android.R.attr.state_focused },
				pressedBg);
		background.addState(new int[] { -android.R.attr.state_enabled },
				pressedBg);
		background.addState(new int[] { android.R.attr.state_selected },
				pressedBg);

		background.addState(new int[] {}, normalBg);

		return background;
	}

	/**
	 * 填充Icon
	 */
	private void loadTabIcons() {
		// Loaded entries carry icon -1, so only the close entry gets a drawable and every other
		// element is null.
		int tabsCount = menuItems.size();
		tabIcons = new ArrayList<Drawable>();
		for (int i = 0; i < tabsCount; i++) {
			if (menuItems.get(i).icon > 0) {
				tabIcons.add((Drawable) context.getResources().getDrawable(
						menuItems.get(i).icon));
			} else {
				tabIcons.add(null);
			}
		}
	}

	/**
	 * The close entry's text is null, so its label is null too. buildMenu shows a string resource
	 * for that slot instead.
	 */
	private void loadLabels() {
		itemLabels = new ArrayList<String>();
		for (int i = 0; i < menuItems.size(); i++) {
			itemLabels.add(menuItems.get(i).text);
		}

	}

	/**
	 * 填充菜单
	 */
	private void loadItems() {
		// A fresh list each time, so a second call does not add to the entries from the first.
		menuItems = new ArrayList<MenuEntry>();
		// Any JSONException, for example a missing "tabs" or "buttons" array or a non-object
		// element, stops the loading before the close entry is appended. The list then holds only
		// the entries read so far, possibly none.
		try {
			JSONArray tabs = null;
			// Any other screenType, including the "" default, leaves tabs null. That gives zero
			// config entries and a bar with only the close slot.
			if (screenType.contentEquals("tab")) {
				tabs = config.getJSONArray("tabs");
			} else if (screenType.contentEquals("button")) {
				tabs = config.getJSONArray("buttons");
			}
			int menusCount = 0;
			if (tabs != null) {
				menusCount = tabs.length();
			}

			for (int i = 0; i < menusCount; i++) {
				JSONObject tab = tabs.getJSONObject(i);
				MenuEntry menuEntry = new MenuEntry(this);
				// optString returns "" for a missing name, and buildMenu treats "" as no label.
				menuEntry.text = tab.optString("name");
				menuEntry.icon = -1;
				menuItems.add(menuEntry);
			}
			// 显示关闭按钮
			MenuEntry menuEntry = new MenuEntry(this);
			menuEntry.text = null;
			menuEntry.icon = R.drawable.catalogue_close_up;
			menuItems.add(menuEntry);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setTabListener(TabSelectListener listener) {
		tabListener = listener;
	}

	public void setWebView(WebViewBridge webView) {
		this.webView = webView;
	}

	/**
	 * 选中
	 * 
	 * @param position
	 * @param context
	 */
	public void selectItem(int position, Context context) {
		// Restyles every slot on each call. The chosen index gets its selection styling and, if it
		// is the last index, triggers closing; all other slots get the base background and white
		// text. An out-of-range position selects nothing.
		for (int i = 0; i < menuItems.size(); i++) {
			if (position == i) {
				itemLayouts.get(i).setBackgroundDrawable(itemBackgrounds.get(i));
				if (itemTextViews.get(i) != null) {
					itemTextViews.get(i).setTextColor(createTextColors());
				}
				// The last index is the close slot. With closeConfirm true, a new ConfirmDialog is
				// built and shown on each tap; otherwise the page closes at once.
				if (position == menuItems.size() - 1) {
					itemIcons.get(i).setImageDrawable(createIconState());
					if (closeConfirm) { // 显示确认对话框
						ConfirmDialog confirmDialog = new ConfirmDialog(this);
						confirmDialog.show();
					} else { // 不显示对话框，直接关闭
						webView.closePage();
					}
				} else {
					// In "tab" mode, the chosen slot's state background is replaced by the flat
					// tab_pressed resource and tabListener receives the index, so tabListener must
					// already be set. In "button" mode nothing more changes.
					if (screenType.contentEquals("tab")) {
						itemLayouts.get(position).setBackgroundResource(
								R.drawable.tab_pressed);
						if (itemIcons.get(i) != null) {
							itemIcons.get(i).setImageDrawable(
									createIconState());
						}
						if (itemTextViews.get(i) != null) {
							itemTextViews.get(i).setTextColor(
									createTextColors());
						}
						tabListener.onTabSelected(i);
					} else if (screenType.contentEquals("button")) {

					}
				}
			} else {
				// Restores the state background on slots that are not chosen, replacing a
				// tab_pressed set by an earlier selection.
				itemLayouts.get(i).setBackgroundDrawable(itemBackgrounds.get(i));
				if (itemIcons.get(i) != null) {
					itemIcons.get(i).setImageDrawable(createIconState());
				}
				if (itemTextViews.get(i) != null) {
					itemTextViews.get(i).setTextColor(Color.WHITE);
				}
			}
		}
	}

	/**
	 * 初始化view
	 */
	public void init() {
		scale = context.getResources().getDisplayMetrics().density;
		try {
			// Any failure, such as a null or malformed string or a missing key, is printed. Keys
			// are read in order, so a missing "screenType" also leaves closeConfirm false and
			// closeText null.
			String configJson = webView.getJsonInfo();
			config = new JSONObject(configJson);
			screenType = config.getString("screenType");
			closeConfirm = config.getBoolean("closeConf");
			closeText = config.getString("closeStr");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// config is null only when the JSON could not be parsed; in that case no view is built.
		if (config == null || config.toString().contentEquals("")
				|| config.toString().contentEquals("null")) {
			return;
		}

		// 1.填充页签或者菜单项
		loadItems();

		// 2.填充view
		rootView = (ViewGroup) View.inflate(context, R.layout.custom_web_menu, null);

		// 3.层次结构
		bottomMenu = (LinearLayout) findViewById(R.id.bottomMenu);
		// These lists must be empty before buildMenu, which appends to them in entry order. The
		// two calls below also cast context to IydBaseActivity, so any other context type throws
		// ClassCastException.
		itemLayouts = new ArrayList<LinearLayout>();
		itemTextViews = new ArrayList<TextView>();
		itemIcons = new ArrayList<ImageView>();

		// 4.按钮动态背景川建
		initBackgrounds();

		// 5.填充lcon
		loadTabIcons();

		// 6.填充Menu icon
		loadMenuIcons();

		// 7.填充文字
		loadLabels();

		// 8.创建菜单
		buildMenu((IydBaseActivity) context);

		// 9.绑定监听
		bindClickListeners((IydBaseActivity) context);

		// 10.默认选中方式
		if (menuItems.size() != 1) {
			// A bar with only the close slot is left unselected, because selecting index 0 would
			// close the page. Otherwise the bridge's initial index is selected, and if that is the
			// last index the page closes straight away.
			selectItem(webView.readInitialTab(), (IydBaseActivity) context);
		}
	}

	/**
	 * 创建图标背景
	 * 
	 * @return
	 */
	public StateListDrawable createIconState() {
		// Both states use catalogue_close_up, and selectItem applies this to every slot that is
		// not chosen, so an attached icon shows the close image after any selection.
		StateListDrawable iconState = new StateListDrawable();

		try {
			iconState.addState(new int[] { android.R.attr.state_pressed,
					android.R.attr.state_enabled }, context.getResources().getDrawable(R.drawable.catalogue_close_up));
			iconState.addState(new int[]{}, context.getResources().getDrawable(R.drawable.catalogue_close_up));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return iconState;
	}

}
