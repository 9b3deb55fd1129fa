/*
 * Builds and drives a bottom tab bar in which a saved comma-separated order decides which tab
 * (title, up icon, down icon) sits at each screen position. One LinearLayout holding an icon and a
 * label is built per position inside a horizontally scrollable container. initTabs or refreshTabs
 * reload that order, reload the icon lists and rebuild the views. selectTab then paints the chosen
 * tab and broadcasts its index to observers. Lookups go through tabOrder, so tabTitles, upIcons
 * and downIcons are indexed by tab index, while tabIcons, tabTexts and tabLayouts are indexed by
 * screen position.
 */
package cn.velvinor.maintab.tabbar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.tabview.model.TabItems;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BottomTabManager extends Observable implements Observer {
    private static BottomTabManager instance;
    private static final int tabCount = TabItems.TAB_IDS.length;
    /**
     * Number of tab widths that share the screen: up to five tabs split it evenly, while six or
     * more each get screenWidth / 5.5, so the remaining tabs are reached by scrolling.
     */
    public static final float tabWidthFactor = tabCount > 5 ? 5.5f : tabCount;
    /**
     * Tab index, not screen position, that was last passed to selectTab.
     */
    private int currentIndex;
    private List<LinearLayout> tabLayouts;
    private List<TextView> tabTexts;
   private List<ImageView> tabIcons;
    private String[] tabTitles;
    private List<Drawable> downIcons;
    private List<Drawable> upIcons;
    private List<StateListDrawable> stateDrawables;
    private HorizontalScrollView scrollView;
    private volatile int tabHeight;
    /**
     * Maps each screen position to a tab index, and TabClickListener reads it directly. For
     * example, the order [2,0,1,3,4] puts tab 2's title and icons at the leftmost position.
     */
    List<Integer> tabOrder;
    private int screenWidth;
    /**
     * Indexed by tab index; updateTabSelection uses these to restore a tab's plain up icon over
     * any "new" icon that markTabNew set.
     */
    private final int[] upIconResIds = new int[]{
            R.drawable.tab_icon_shelf_up,
            R.drawable.tab_icon_choiceness_up,
            R.drawable.tab_icon_search_up,
            R.drawable.tab_icon_rank_up,
            R.drawable.tab_icon_my_up
    };
    /**
     * Same tab-index order as upIconResIds; markTabNew and the book-update flag swap these in.
     */
    private final int[] newIconResIds = new int[]{
            R.drawable.tab_icon_shelf_new,
            R.drawable.tab_icon_choiceness_new,
            R.drawable.tab_icon_search_new,
            R.drawable.tab_icon_rank_new,
            R.drawable.tab_icon_my_new
    };

    private BottomTabManager() {
    }

    private void setTabClickListener(int position, LinearLayout tabLayout) {
        tabLayout.setOnClickListener(new TabClickListener(this, position));
    }

    /**
     * Appends one clickable column per title in position order. It needs tabOrder, upIcons and
     * screenWidth already set and tabIcons/tabTexts already emptied, because later code addresses
     * these views by position.
     */
    private void buildTabViews(Activity activity, LinearLayout tabContainer, LinearLayout.LayoutParams tabLayoutParam) {
        if (tabLayouts == null) tabLayouts = new ArrayList<LinearLayout>();
        else {
            tabLayouts.clear();
        }
        for (int i = 0; i < tabTitles.length; ++i) {
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(0, 0, 0, 5);
            // Icon and label share this width: for example, 1080 px / 5 = 216 px with five tabs,
            // or 1080 / 5.5, cast to 196 px, with more.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (screenWidth / tabWidthFactor), LinearLayout.LayoutParams.WRAP_CONTENT);
            // The view id is the screen position, not the tab index.
            layout.setId(i);
            ImageView icon = new ImageView(activity);
            icon.setImageDrawable(getDrawable(i));
            layout.addView(icon, params);
            tabIcons.add(icon);
            TextView tv = new TextView(activity);
            tv.setText(tabTitles[tabOrder.get(i)]);
            tv.setTextColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.white));
            tv.setTextSize(12);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.addView(tv, params);
            tabTexts.add(tv);
            setTabClickListener(i, layout);
            tabLayouts.add(layout);
            tabContainer.addView(layout, tabLayoutParam);
        }
    }

    /**
     * Falls back to the order 0..n-1 when nothing is stored or when the stored entry count differs
     * from the number of titles. In the mismatch case the stored value is also cleared. Otherwise
     * each entry is parsed as an int, so "1,0,2,3,4" swaps the first two tabs.
     */
    private void loadTabOrder(Activity activity) {
        if (tabOrder != null) {
            tabOrder.clear();
        } else {
            tabOrder = new ArrayList();
        }
        String saved = ReadingJoyApp.sysService.getString("tab_order", "");
        int i;
        if (TextUtils.isEmpty(saved)) {
            //按默认顺序加载
            for (i = 0; i < tabTitles.length; ++i) {
                tabOrder.add(i);
            }
        } else {
            String[] savedOrder = saved.split(",");
            if (savedOrder.length != tabTitles.length) {
                //若长度不一致，按默认顺序加载
                ReadingJoyApp.sysService.putString("tab_order", "");
                for (i = 0; i < tabTitles.length; i++) {
                    tabOrder.add(Integer.valueOf(i));
                }
            } else {
                //按保存的顺序加载
                for (String order : savedOrder) {
                    tabOrder.add(Integer.parseInt(order));
                }

            }
        }
        // Icons must be loaded before setupTabViews, because building each view calls getDrawable,
        // which reads upIcons.
        initStateDrawables();
        loadUpIcons();
        loadDownIcons();
        setupTabViews(activity);
    }

    /**
     * Position is mapped to a tab index before the lookup; returns null before loadDownIcons has
     * run.
     */
    private Drawable getDownDrawable(int position) {
        if (downIcons == null) return null;
        return downIcons.get(tabOrder.get(position));
    }

    /**
     * Repaints the bar for tab index index. First that tab's up icon is reset to its plain
     * version. Then the position mapped to index gets the down icon and theme text colour, and
     * every other position gets its up icon and white text. A negative index changes nothing, and
     * any exception silently ends the repaint.
     */
    private void updateTabSelection(int index) {
        try {
            int position = -1;

            if (index >= 0) {
                upIcons.set(index, ReadingJoyApp.appInstance.getResources().getDrawable(upIconResIds[index]));
                // While the book-update flag is set, selecting tab 0 clears it, and selecting any
                // other tab shows tab 0's "new" icon instead.
                if (ReadingJoyApp.sysService.getBoolean("canBookUpdateIconShow", false)) {
                    if (index == 0) {
                        ReadingJoyApp.sysService.putBoolean("canBookUpdateIconShow", false);
                    } else {
                        upIcons.set(0, ReadingJoyApp.appInstance.getResources().getDrawable(newIconResIds[0]));
                    }
                }
                for (int i = 0; i < tabOrder.size(); i++) {
                    if (index == tabOrder.get(i)) {
                        // Positions past the fifth scroll the bar by (i - 4) tab widths. For
                        // example, position 6 with 196 px tabs gives 6 - 5 + 1 = 2 and scrolls to
                        // 392 px; other positions scroll back to 0.
                        if (i > 4) {
                            position = i - 5 + 1;
                            scrollView.smoothScrollTo(tabLayouts.get(i).getWidth() * position, 0);
                        } else {
                            scrollView.smoothScrollTo(0, 0);
                        }
                        if (tabIcons.get(i) != null) {
                            tabIcons.get(i).setImageDrawable(getDownDrawable(i));
                        }
                        if (tabTexts.get(i) != null) {
                            tabTexts.get(i).setTextColor(ReadingJoyApp.appInstance.getResources().getColor(
                                    R.color.theme_text_common_up));
                        }
                    } else {
                        if (tabIcons.get(i) != null) {
                            tabIcons.get(i).setImageDrawable(getDrawable(i));
                        }
                        if (tabTexts.get(i) != null) {
                            tabTexts.get(i).setTextColor(ReadingJoyApp.appInstance.getResources().getColor(
                                    R.color.white));
                        }
                    }
                }

            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Empties the per-position view lists and the container before buildTabViews appends new
     * views; tabLayouts always gets a new list here.
     */
    private void setupTabViews(Activity activity) {
        if (tabIcons != null) tabIcons.clear();
        else
            tabIcons = new ArrayList<ImageView>();
        if (tabTexts != null) tabTexts.clear();
        else tabTexts = new ArrayList<TextView>();
        tabLayouts = new ArrayList<LinearLayout>();
        LinearLayout tabContainer = (LinearLayout) activity.findViewById(R.id.linearLayoutMenu);
        tabContainer.removeAllViews();
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        if (scrollView == null) {
            scrollView = (HorizontalScrollView) activity.findViewById(R.id.ll_bottom);
        }
        // 55 dp converted to pixels and rounded: density 2.0 gives 110.5, which is cast to 110.
        tabHeight = (int) (activity.getResources().getDisplayMetrics().density * 55 + 0.5);
        // Each tab column takes the bar's height and shares spare width by an equal weight of 1.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tabHeight, 1);
        params.gravity = Gravity.CENTER;

        LinearLayout.LayoutParams tabLayoutParam = params;
        buildTabViews(activity, tabContainer, tabLayoutParam);
    }

    /**
     * Maps the position to a tab index, then returns that tab's up icon; null before loadUpIcons
     * has run.
     */
    private Drawable getDrawable(int position) {
        if (upIcons == null) return null;
        return upIcons.get(tabOrder.get(position));
    }

    /**
     * Creates the shared instance on first call.
     */
    public static BottomTabManager getInstance() {
        if (instance == null) {
            instance = new BottomTabManager();
        }
        return instance;
    }

    /**
     * Fills upIcons in tab-index order, matching upIconResIds; reloading drops any "new" icons.
     */
    private List<Drawable> loadUpIcons() {
        if (upIcons != null) {
            upIcons.clear();
        } else {
            upIcons = new ArrayList<Drawable>();
        }
        upIcons.add(ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.tab_icon_shelf_up));
        upIcons.add(ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.tab_icon_choiceness_up));
        upIcons.add(ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.tab_icon_search_up));
        upIcons.add(ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.tab_icon_rank_up));
        upIcons.add(ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.tab_icon_my_up));
        return upIcons;
    }

    /**
     * Selected-state icons, in the same tab-index order as upIcons.
     */
    private List<Drawable> loadDownIcons() {
        if (downIcons != null) downIcons.clear();
        else downIcons = new ArrayList<Drawable>();
        downIcons.add(ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.tab_icon_shelf_down));
        downIcons.add(ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.tab_icon_choiceness_down));
        downIcons.add(ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.tab_icon_search_down));
        downIcons.add(ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.tab_icon_rank_down));
        downIcons.add(ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.tab_icon_my_down));
        return downIcons;
    }

    /**
     * One state drawable per tab id; if creation fails, the list is left partly filled and the
     * error is ignored.
     */
    private void initStateDrawables() {
        try {
            stateDrawables = new ArrayList<StateListDrawable>();
            for (int i = 0; i < TabItems.TAB_IDS.length; i++) {
                stateDrawables.add(createStateDrawable());
            }
        } catch (Exception e) {

        }
    }

    /**
     * StateListDrawable uses the first entry whose states match, so the empty state set goes last
     * as the fallback; the focused, disabled and selected states share tab_pressed.
     */
    private StateListDrawable createStateDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        Drawable defaultDrawable = ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.aaa);
        Drawable pressedDrawable = ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.aaa);
        Drawable activatedDrawable = ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.tab_pressed);
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        drawable.addState(new int[]{android.R.attr.state_focused}, activatedDrawable);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, activatedDrawable);
        drawable.addState(new int[]{android.R.attr.state_selected}, activatedDrawable);
        drawable.addState(new int[]{}, defaultDrawable);
        return drawable;
    }

    /**
     * Re-reads the saved order, rebuilds every tab view and then reselects currentIndex.
     */
    public void refreshTabs(Activity activity, int currentIndex) {
        loadTabOrder(activity);
        selectTab(currentIndex);
    }

    /**
     * Must run before the other view-touching methods: it sets screenWidth, the scroll view, fresh
     * view lists and the titles that loadTabOrder and buildTabViews rely on.
     */
    public void initTabs(Activity activity, int index) {
        screenWidth = ReadingJoyApp.appInstance.getScreenWidth();
        scrollView = (HorizontalScrollView) activity.findViewById(R.id.ll_bottom);
        tabTexts = new ArrayList<TextView>();
        tabIcons = new ArrayList<ImageView>();
        tabTitles = activity.getResources().getStringArray(R.array.str_tab_menus);
        loadTabOrder(activity);
        selectTab(index);
    }

    /**
     * setChanged is required or notifyObservers delivers nothing; observers receive the tab index
     * boxed as an Integer.
     */
    public void selectTab(int index) {
        updateTabSelection(index);
        setChanged();
        notifyObservers(index);
        currentIndex = index;
    }

    /**
     * When views already exist, only re-attaches click listeners for positions 0..n-1; otherwise
     * builds the views from the current order and icons.
     */
    public void rebuildTabs(Activity activity) {
        if (tabLayouts != null && tabLayouts.size() > 0) {
            for (int i = 0; i < tabLayouts.size(); i++) {
                setTabClickListener(i, tabLayouts.get(i));
            }
        } else {
            setupTabViews(activity);
        }
    }

    /**
     * 当前选中的主页
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Shows the "new" icon for tab index order, then repaints through selectTab. If order equals
     * index, that repaint immediately resets it to the plain icon.
     */
    public void markTabNew(int order, int index) {
        upIcons.set(order, ReadingJoyApp.appInstance.getResources().getDrawable(newIconResIds[order]));
        selectTab(index);
    }

    /**
     * Repaints only and does not notify this class's own observers.
     */
    @Override
    public void update(Observable observable, Object data) {
        updateTabSelection((Integer) data);
    }
}
