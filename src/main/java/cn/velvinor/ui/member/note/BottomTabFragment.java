/*
 * Builds the bottom tab bar shown under the table of contents from CustomTabData passed in the
 * fragment arguments, and keeps its highlighted tab in step with the pager. onCreateView loads
 * backgrounds, icons and titles into lists indexed like tabList. It then builds one vertical
 * layout per tab, each followed by a one-pixel divider, attaches click listeners and highlights
 * the default tab. Clicks and pager changes both end in setSelector: the last index closes the
 * page and any other index moves the TocFragment pager. Pager changes arrive through update,
 * because onCreate registers this fragment as an observer of TocFragment's shared pager manager
 * and onDestroy removes it.
 */
package cn.velvinor.ui.member.note;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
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
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.ui.CustomTabData;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BottomTabFragment extends BaseFragment implements Observer {

    /**
     * Horizontal row found inside the inflated custom_web_menu layout; it receives every tab
     * layout and divider.
     */
    private LinearLayout tabContainer;
    /**
     * One layout per built tab, in tabList order; setListener and updateTabs index into it by tab
     * position.
     */
    private List<LinearLayout> tabLayouts;
    /**
     * Together with tabIcons, this gets one view per tab from buildTabs. An icon-only tab gets a
     * TextView that is never attached, and a title-only tab gets an ImageView that is never
     * attached, so updateTabs can look both up by tab index.
     */
    private List<TextView> tabTexts;
    /**
     * Index highlighted when the view is first built, read from the "default_tab" argument, or 0
     * when absent.
     */
    private int defaultTab;

    private List<ImageView> tabIcons;
    private List<View> tabDividers;
    /**
     * One StateListDrawable per tab, used as the background of every tab that is not the selected
     * one.
     */
    private List<StateListDrawable> tabBackgrounds;
    /**
     * Built from each CustomTabData's tabId; a tabId of zero or below stores null so positions
     * still match tabList.
     */
    private List<Drawable> tabNormalIcons;
    /**
     * Loaded from the same tabId as tabNormalIcons, so a tab shows the same image resource whether
     * highlighted or not.
     */
    private List<Drawable> tabPressedIcons;
    private List<String> tabTitles;
    /**
     * Set only from the "tabList" argument; while it is null every loader leaves its list null and
     * buildTabs adds no tabs.
     */
    private ArrayList<CustomTabData> tabList;

    /**
     * 设置标签的默认背景和按下背景
     *
     * @param selection
     * @param mContext
     */
    private void updateTabs(int selection, Context mContext) {
        // Walks every tab. The selected index gets the fixed tab_pressed background, its pressed
        // icon and the theme_text_tab_up color; every other tab gets back its StateListDrawable,
        // normal icon and theme_text_tab_down color. An index outside 0..size-1 leaves all tabs
        // unhighlighted.
        for (int i = 0; tabList != null && i < tabList.size(); i++) {
            if (selection == i) {
                // 标签被选中
                tabLayouts.get(selection).setBackgroundResource(R.drawable.tab_pressed);
                if (tabIcons.get(i) != null) {
                    tabIcons.get(i).setImageDrawable(getPressedIcon(i));

                }
                if (tabTexts.get(i) != null) {
                    tabTexts.get(i).setTextColor(getHostActivity().getResources().getColor(R.color.theme_text_tab_up));
                }
            } else {
                // 标签被释放
                tabLayouts.get(i).setBackgroundDrawable(tabBackgrounds.get(i));
                if (tabIcons.get(i) != null) {
                    tabIcons.get(i).setImageDrawable(getNormalIcon(i));
                }
                if (tabTexts.get(i) != null) {
                    tabTexts.get(i).setTextColor(getHostActivity().getResources().getColor(R.color.theme_text_tab_down));
                }
            }
        }
    }

    /**
     * 返回相应tag的标题
     *
     * @param iTag
     * @return 相应tag的标题
     */
    private String getTabTitle(int iTag) {
        // Returns null both before loadTitles has run and for an index outside the list, e.g.
        // index 4 when there are 4 titles; buildTabs treats null like an empty title.
        if (tabTitles == null) {
            return null;
        } else {
            if (iTag < 0 || iTag >= tabTitles.size()) {
                return null;
            } else {
                return tabTitles.get(iTag);
            }
        }
    }

    /**
     * 返回指定 tag 的图标
     *
     * @param iTag
     * @return 指定 tag 的图标
     */
    private Drawable getNormalIcon(int iTag) {
        // Same null rules as getTabTitle. A null also comes from a tab whose tabId was not
        // positive, which is how buildTabs tells text-only tabs apart.
        if (tabNormalIcons == null) {
            return null;
        } else {
            if (iTag < 0 || iTag >= tabNormalIcons.size()) {
                return null;
            } else {
                return tabNormalIcons.get(iTag);
            }
        }

    }

    /**
     * 返回指定 iTag 的选中图标
     *
     * @param iTag
     * @return 指定 iTag 的选中图标
     */
    private Drawable getPressedIcon(int iTag) {
        // Mirrors getNormalIcon over tabPressedIcons; for tabs without an icon, updateTabs passes
        // the null straight to setImageDrawable, which clears the image.
        if (tabPressedIcons == null) {
            return null;
        } else {
            if (iTag < 0 || iTag >= tabPressedIcons.size()) {
                return null;
            } else {
                return tabPressedIcons.get(iTag);
            }
        }
    }

    private List<Drawable> loadPressedIcons() {
        // Replaces tabPressedIcons with a fresh list on each call; the returned list is the field
        // itself.
        if (tabList != null) {
            tabPressedIcons = new ArrayList<Drawable>();
            for (int i = 0; i < tabList.size(); i++) {
                int nTabId = tabList.get(i).tabId;
                // Only positive ids are loaded as drawable resources; TocFragment marks text-only
                // tabs with -1, which stores null here.
                if (nTabId > 0) {
                    Resources res = getHostActivity().getResources();
                    Drawable drawable = res.getDrawable(nTabId);
                    tabPressedIcons.add(drawable);
                } else {
                    tabPressedIcons.add(null);
                }
            }
            return tabPressedIcons;
        }

        return null;
    }

    /**
     * 创建把tab背景图排好
     */
    private void initTabBackgrounds() {
        // Gives each tab its own StateListDrawable rather than one shared instance, since each
        // view sets its own pressed and focused state on its background.
        if (tabList != null) {
            tabBackgrounds = new ArrayList<StateListDrawable>();
            for (int i = 0; i < tabList.size(); i++) {
                StateListDrawable background = createTabBackground();
                tabBackgrounds.add(background);
            }
        }
    }

    /**
     * 创建Tab StateList背景
     *
     * @return Tab StateList背景
     */
    private StateListDrawable createTabBackground() {
        // A StateListDrawable draws the first added state set that matches the view. Pressed,
        // focused, disabled and selected therefore all show tab_pressed, and the empty set added
        // last is the catch-all that shows bottom_bg.
        StateListDrawable background = new StateListDrawable();
        Drawable nullDrawable = getResources().getDrawable(R.drawable.bottom_bg);
        Drawable lightDrawable = getResources().getDrawable(R.drawable.tab_pressed);
        Drawable hightDrawable = getResources().getDrawable(R.drawable.tab_pressed);

        background.addState(new int[]{android.R.attr.state_pressed}, lightDrawable);
        background.addState(new int[]{android.R.attr.state_focused}, hightDrawable);
        // The minus sign means the state is absent, so this entry matches a view that is not
        // enabled.
        background.addState(new int[]{-android.R.attr.state_enabled}, hightDrawable);
        background.addState(new int[]{android.R.attr.state_selected}, hightDrawable);
        // An empty set matches every state, so it has to stay last or it would hide any entry
        // added after it.
        background.addState(new int[]{}, nullDrawable);

        return background;
    }

    /**
     * 加载普通图标
     */
    private void loadNormalIcons() {
        // Same rule as loadPressedIcons: a positive tabId loads a drawable, and anything else
        // stores null at that index.
        if (tabList != null) {
            tabNormalIcons = new ArrayList<Drawable>();
            for (int i = 0; i < tabList.size(); i++) {
                int nTabId = tabList.get(i).tabId;
                if (nTabId > 0) {
                    Resources res = getHostActivity().getResources();
                    Drawable drawable = res.getDrawable(nTabId);
                    tabNormalIcons.add(drawable);
                } else {
                    tabNormalIcons.add(null);
                }
            }
        }
    }

    /**
     * 加载标题
     */
    private void loadTitles() {
        // Copies each tab's name in order; a null name stays null, and buildTabs treats an empty
        // name as no title.
        if (tabList != null) {
            tabTitles = new ArrayList<String>();
            for (int i = 0; i < tabList.size(); i++) {
                String szTabName = tabList.get(i).tabName;
                tabTitles.add(szTabName);
            }
        }
    }

    /**
     * 创建和初始化底部Tab.
     */
    private void buildTabs() {
        // tab 的布局参数
        LayoutParams gravityParams;
        // tab item 的 布局参数
        LayoutParams childParams;
        // 分割线的布局参数
        LayoutParams divParams;
        // Needs tabLayouts, tabIcons, tabTexts and tabDividers to be new empty lists and the icon
        // and title lists to be loaded, which onCreateView does first.
        Activity mcontext = getHostActivity();
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setBackgroundResource(R.drawable.bottom_bg);

        // Converts 50 dp to pixels, rounded to nearest: density 2.0 gives 100.5, cast to 100;
        // density 1.5 gives 75.5, cast to 75.
        int tabHeight = (int) (50 * mcontext.getResources().getDisplayMetrics().density + 0.5);

        // Every tab layout takes weight 1.0 of the horizontal row; all tabs share this one params
        // object.
        gravityParams = new LayoutParams(LayoutParams.FILL_PARENT, tabHeight, 1.0f);
        gravityParams.gravity = Gravity.CENTER;

        for (int index = 0; tabList != null && index < tabList.size(); index++) {
            LinearLayout tabLayout = new LinearLayout(mcontext);
            tabLayouts.add(tabLayout);
            tabLayout.setOrientation(LinearLayout.VERTICAL);
            tabLayout.setGravity(Gravity.CENTER);
            // 创建整个布局的参数
            int tabCount = tabList.size();
            int screenWidth = UserManager.getScreenWidth();
            // Child width in pixels is (screen width - tab count + 2) / tab count with integer
            // division, e.g. 1080 px and 4 tabs gives 1078 / 4 = 269.
            childParams = new LayoutParams((screenWidth - tabCount + 2) / tabCount, LayoutParams.WRAP_CONTENT);
            tabLayout.setId(index);
            // Three cases. An icon with a non-empty title stacks the icon over the text, with 10
            // px padding above the icon and below the text. An icon alone adds just the image, and
            // a non-empty title alone adds just the text.
            if (getNormalIcon(index) != null && getTabTitle(index) != null && !getTabTitle(index).contentEquals("")) {
                // 如果指定索引的图标及标题都不为空且标题不是空字符串
                ImageView image = new ImageView(mcontext);
                image.setPadding(0, 10, 0, 0);
                image.setImageDrawable(getNormalIcon(index));
                tabLayout.addView(image, childParams);
                tabIcons.add(image);

                TextView text = new TextView(mcontext);
                text.setPadding(0, 0, 0, 10);
                text.setText(getTabTitle(index));
                text.setTextColor(getHostActivity().getResources().getColor(R.color.theme_text_tab_down));
                // With one argument, setTextSize takes scaled pixels (sp).
                text.setTextSize(12);
                text.setGravity(Gravity.CENTER_HORIZONTAL);
                tabLayout.addView(text, childParams);
                tabTexts.add(text);
            } else if (getNormalIcon(index) != null) {
                // 如果只有图标不为空
                ImageView image = new ImageView(mcontext);
                image.setPadding(0, 0, 0, 0);
                image.setImageDrawable(getNormalIcon(index));
                tabLayout.addView(image, childParams);
                tabIcons.add(image);

                TextView text = new TextView(mcontext);
                // Never added to tabLayout; kept so tabTexts still has an entry at this index.
                tabTexts.add(text);
            } else if (getTabTitle(index) != null && !getTabTitle(index).contentEquals("")) {
                // 如果只有标题不为空
                ImageView image = new ImageView(mcontext);
                // Never added to tabLayout; kept so tabIcons still has an entry at this index.
                tabIcons.add(image);

                TextView text = new TextView(mcontext);
                text.setPadding(0, 0, 0, 0);
                text.setText(getTabTitle(index));
                text.setTextColor(getHostActivity().getResources().getColor(R.color.theme_text_tab_down));
                text.setTextSize(12);
                text.setGravity(Gravity.CENTER_HORIZONTAL);
                tabLayout.addView(text, childParams);
                tabTexts.add(text);
            }

            tabContainer.addView(tabLayout, gravityParams);

            // A divider follows every tab, the last one included: a 1 px wide ImageView as tall as
            // the tab row, with the menu_line background.
            ImageView imageView = new ImageView(mcontext);
            divParams = new LayoutParams(1, tabHeight);

            imageView.setBackgroundResource(R.drawable.menu_line);
            tabDividers.add(imageView);
            tabContainer.addView(imageView, divParams);
        }
    }

    /**
     * 为Tab添加监听器
     */
    private void setListener() {
        // One listener per built layout, carrying its index, so a click reaches setSelector with
        // the same index used by tabList and the pager.
        for (int i = 0; i < tabLayouts.size(); i++) {
            TabClickListener click = new TabClickListener(this, i);
            tabLayouts.get(i).setOnClickListener(click);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, tabList stays null and defaultTab stays 0, so the bar is built empty.
        if (args != null) {
            tabList = args.getParcelableArrayList("tabList");
            defaultTab = args.getInt("default_tab", 0);
        }
        // Takes effect only if TocFragment's shared manager already exists. TocFragment adds this
        // fragment from onActivityCreated, after its own onCreateView has created that manager.
        TocFragment.observePages(this, true);
    }

    @Override
    public void onDestroy() {
        // Unregisters before the fragment goes away, so later page changes no longer call update
        // on it.
        TocFragment.observePages(this, false);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater hostInflater = getHostActivity().getLayoutInflater();
        View menuView = hostInflater.inflate(R.layout.custom_web_menu, null);

        tabContainer = (LinearLayout) menuView.findViewById(R.id.bottomMenu);

        // Recreated on each view creation so a rebuilt view does not keep views from the previous
        // one.
        tabLayouts = new ArrayList<LinearLayout>();
        tabTexts = new ArrayList<TextView>();
        tabIcons = new ArrayList<ImageView>();
        tabDividers = new ArrayList<View>();

        // Order matters: the loaders fill the icon and title lists that buildTabs reads, buildTabs
        // fills tabLayouts for setListener, and updateTabs needs tabIcons, tabTexts and
        // tabBackgrounds all in place.
        initTabBackgrounds();
        loadNormalIcons();
        loadPressedIcons();
        loadTitles();

        buildTabs();

        setListener();

        // Only highlights defaultTab; unlike setSelector, it neither moves the pager nor closes.
        updateTabs(defaultTab, getHostActivity());//初始化选中状态

        return menuView;
    }


    /**
     * 设置标签背景和文本的颜色;最后一个标签关闭页面,其余切换到对应页
     */
    public void setSelector(int index) {
        // With TocFragment's tab list the last index is the close entry. There are 4 tabs
        // normally, so index 3 closes; with readerFlag 3 there are 3 tabs, so index 2 closes.
        updateTabs(index, getHostActivity());
        if (index == tabList.size() - 1) {
            ApiRequest request = new ApiRequest(getHostActivity(), null);
            // Calls cancelAll on a new ApiRequest for the host before closing the page.
            request.cancelAll();
            closePage();
        } else {
            // Every other index has a page, because the pager holds one page fewer than there are
            // tabs.
            TocFragment.selectTab(index);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // TocPagerManager.notifyPageChanged passes a boxed page index, and its string form parses
        // back to the int. Pages never include the close tab, so a swipe cannot close the page;
        // setSelector then asks the pager for the page it already shows.
        if (data != null) {
            setSelector(Integer.parseInt(data.toString()));
        }
    }
}
