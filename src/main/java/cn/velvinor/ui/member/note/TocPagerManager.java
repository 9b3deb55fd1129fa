/*
 * Owns the TOC pager's pages and broadcasts page changes as a java.util.Observable. initPages
 * builds catalog and bookmark panels, plus an excerpt panel unless the flag provider reports 3,
 * and sets them on the ViewPager through a view-list adapter. Each page loads its data on first
 * selection, whether through selectPage or a swipe. TocPageChangeListener then calls
 * notifyPageChanged so observers such as BottomTabFragment learn the index.
 */
package cn.velvinor.ui.member.note;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.tabview.view.pager.ViewListPagerAdapter;
import cn.velvinor.webreader.ui.WebReaderActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class TocPagerManager extends Observable {

    private ViewPager viewPager;
    /**
     * Order is catalog, bookmark, then excerpt when present, matching the adapter's views and
     * TocFragment's tabs.
     */
    ArrayList<BaseTabView> pages;
    private CatalogPanel catalogPage;

    private BookmarkPanel bookmarkPage;

    private ExcerptPanel notesPage;

    private Context mContext;

    private FlagProvider flagProvider;

    /**
     * The two constructors differ only in the activity type they accept; initPages checks
     * mContext's type to build matching panels.
     */
    public TocPagerManager(ReaderActivity context, ViewPager viewPager, FlagProvider flagProvider) {
        this.mContext = context;
        this.viewPager = viewPager;
        pages = new ArrayList<BaseTabView>();
        this.flagProvider = flagProvider;
    }

    public TocPagerManager(WebReaderActivity context, ViewPager viewPager, FlagProvider flagProvider) {
        this.mContext = context;
        this.viewPager = viewPager;
        pages = new ArrayList<BaseTabView>();
        this.flagProvider = flagProvider;
    }

    /**
     * The index must lie within pages, and the jump is not animated; observers hear of the change
     * through the page change listener, not from here.
     */
    public void selectPage(int index) {
        if (pages != null && pages.get(index) != null && !pages.get(index).isDataLoaded()) {
            pages.get(index).initData();
        }

        viewPager.setCurrentItem(index, false);
    }

    public void notifyPageChanged(int index) {
        // java.util.Observable notifies only after setChanged, so both calls are needed; the index
        // goes out as a boxed Integer.
        setChanged();
        notifyObservers(index);//通知观察者当前页
    }

    public BaseTabView getCurrentPage() {
        // Pages and pager items share indexes, so the pager's current item selects the page.
        return pages.get(getCurrentIndex());
    }

    public int getCurrentIndex() {
        return viewPager.getCurrentItem();
    }

    void refreshCatalog() {
        if (catalogPage != null) {
            catalogPage.onRefresh();
        }
    }

    public void initPages() {
        if (mContext == null || viewPager == null) {
            return;
        }
        //避免重复赋值
        if (viewPager.getChildCount() != 0) {
            viewPager.removeAllViews();
        }
        pages.clear();

        List<View> layouts = new ArrayList<View>();
        if (mContext instanceof ReaderActivity) {
            catalogPage = new CatalogPanel((ReaderActivity) mContext, null, flagProvider);
            bookmarkPage = new BookmarkPanel((ReaderActivity) mContext, null, flagProvider);
        } else {
            catalogPage = new CatalogPanel((WebReaderActivity) mContext, null, flagProvider);
            bookmarkPage = new BookmarkPanel((WebReaderActivity) mContext, null, flagProvider);
        }
        // Each panel is initialised before its view is taken for the adapter.
        catalogPage.init();
        pages.add(catalogPage);
        layouts.add(catalogPage.getView());

        bookmarkPage.init();
        pages.add(bookmarkPage);
        layouts.add(bookmarkPage.getView());

        if (flagProvider.getReaderFlag() != 3) {
            if (mContext instanceof ReaderActivity) {
                notesPage = new ExcerptPanel((ReaderActivity) mContext, null, flagProvider);
            } else {
                notesPage = new ExcerptPanel((WebReaderActivity) mContext, null, flagProvider);
            }
            notesPage.init();
            pages.add(notesPage);
            layouts.add(notesPage.getView());
        }

        PagerAdapter mPageAdapter = new ViewListPagerAdapter(layouts);
        viewPager.setAdapter(mPageAdapter);

        // This listener drives lazy loading and observer notifications for pages selected
        // afterwards.
        viewPager.setOnPageChangeListener(new TocPageChangeListener(this));
    }
}
