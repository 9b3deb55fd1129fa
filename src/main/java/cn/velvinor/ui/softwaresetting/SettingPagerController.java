/*
 * Builds the pages of the settings pager and keeps page selection in step with the tab bar. The
 * personal page is added only when a user is logged in, so the list holds either the personal page
 * and the user settings view, or just the latter. Page changes from swipes reach observers through
 * notifyPageChanged with the page index, while selectPage lets the tab bar move the pager. Each
 * page loads its data the first time it is selected.
 */
package cn.velvinor.ui.softwaresetting;

import android.content.Context;
import android.view.View;

import cn.velvinor.login.LoginPrefs;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.tabview.view.pager.ViewListPagerAdapter;
import cn.velvinor.user.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class SettingPagerController extends Observable implements PageSelector {
    /**
     * Kept in the same order as the adapter's views, so pager positions index directly into this
     * list.
     */
    ArrayList<BaseTabView> pages;
    private SettingPageHost host;
    private AvatarChoiceListener callback;
    private NoScorllViewPager pager;
    private Context mContext;

    public SettingPagerController(SettingPageHost host,
                                  AvatarChoiceListener callback) {
        this.host = host;
        this.callback = callback;
        pager = this.host.getPager();
        mContext = this.host.getContext();
        this.pages = new ArrayList<BaseTabView>();
        buildPages();
    }

    private void buildPages() {
        // Removes views left by an earlier build before the new adapter is set.
        if (pager.getChildCount() != 0) {
            pager.removeAllViews();
        }
        List<View> pagesViews = new ArrayList<View>();
        PersonalSettingPage softWareSettingAvatarPage = null;
        UserSettingView userSettingView = null;
        if (LoginPrefs.isLoggedIn(UserManager.getUSER())) {
            if (host != null) {
                softWareSettingAvatarPage = new PersonalSettingPage(host.getActivity(), host.getBundle(),
                        callback);
            } else {
                softWareSettingAvatarPage = new PersonalSettingPage(host.getActivity(), null, callback);
            }
        }

        if (host != null) {
            userSettingView = new UserSettingView(mContext, host.getBundle());
        } else {
            userSettingView = new UserSettingView(mContext, null);
        }
        // Each page and its view are added in the same step, which keeps pages and pagesViews
        // aligned.
        if (softWareSettingAvatarPage != null) {
            pages.add(softWareSettingAvatarPage);
            pagesViews.add(softWareSettingAvatarPage.getView());
        }
        pages.add(userSettingView);
        pagesViews.add(userSettingView.getView());

        pager.setAdapter(new ViewListPagerAdapter(pagesViews));
        pager.setOnPageChangeListener(new PageChangeListener(this));
    }

    @Override
    public void selectPage(int pageIndex) {
        if (pages != null) {
            // Clamped as in PageChangeListener; with a single page, any index becomes 0.
            if (pageIndex >= pages.size()) {
                pageIndex = pages.size() - 1;
            }
            if (pages.get(pageIndex) != null) {
                if (!pages.get(pageIndex).isDataLoaded()) {
                    pages.get(pageIndex).initData();
                }
            }
        }
        // Switches without animation; when the item changes, the pager's change listener also runs
        // for the new position.
        pager.setCurrentItem(pageIndex, false);
    }

    public void notifyPageChanged(int index) {
        // setChanged is required before notifyObservers, or Observable sends nothing.
        setChanged();
        notifyObservers(index);
    }

    public BaseTabView getCurrentPage() {
        // Relies on pager positions matching indices in pages.
        return pages.get(getCurrentPageIndex());
    }

    public int getCurrentPageIndex() {
        return pager.getCurrentItem();
    }

}
