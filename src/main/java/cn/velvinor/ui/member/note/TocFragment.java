/*
 * Hosts a reader's table-of-contents screen: a pager of catalog, bookmark and, unless readerFlag
 * is 3, notes pages, with BottomTabFragment added below as its tab bar. onCreate reads the
 * arguments and builds the tab list. onCreateView creates the TocPagerManager and its pages, and
 * onActivityCreated hands the tab list to the bar. The manager sits in a static field so the bar,
 * a separate fragment, can reach it through selectTab and observePages.
 */
package cn.velvinor.ui.member.note;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.tabview.view.MyViewPager;
import cn.velvinor.ui.CustomTabData;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;

public class TocFragment extends BaseFragment {

    private ViewPager viewPager;
    private FrameLayout layoutBg;

    private ArrayList<CustomTabData> tabList;

    /**
     * Static so BottomTabFragment can reach it; holds the manager from the most recently created
     * view.
     */
    private static TocPagerManager tocManager;
    /**
     * The manager this instance created, compared in onDestroyView so one instance never clears a
     * manager made by another.
     */
    private TocPagerManager createdManager;
    private int defaultTab;
    /**
     * Package-private so the flag providers read it directly. A value of 3 drops the notes tab and
     * page, and onResume uses 1 and 3 to choose which host check applies.
     */
    int readerFlag = 0;

    static void selectTab(int index) {
        // Does nothing while no view owns the static manager.
        if (tocManager != null) {
            tocManager.selectPage(index);
        }
    }

    /** Swiping pages tells the observer (the bottom tab bar) which page is shown now. */
    static void observePages(java.util.Observer observer, boolean observe) {
        if (tocManager != null) {
            if (observe) tocManager.addObserver(observer); else tocManager.deleteObserver(observer);
        }
    }

    /**
     * Tab order must match the page order in TocPagerManager.initPages. The close entry (icon and
     * word) stays last because BottomTabFragment treats the last index as "close".
     */
    private void initTabs() {
        // tabId -1 marks a text-only tab, since BottomTabFragment loads an icon only for a
        // positive id; the close entry is the only one with an icon.
        tabList = new ArrayList<CustomTabData>();

        CustomTabData one = new CustomTabData();
        one.setTabName("目录");
        one.setTabId(-1);
        tabList.add(one);

        CustomTabData two = new CustomTabData();
        two.setTabName("书签");
        two.setTabId(-1);
        tabList.add(two);

        // Same readerFlag test as TocPagerManager.initPages, which keeps the tab count one above
        // the page count.
        if (readerFlag != 3) {//pdf不要笔记
            CustomTabData three = new CustomTabData();
            three.setTabName("笔记");
            three.setTabId(-1);
            tabList.add(three);
        }

        CustomTabData four = new CustomTabData();
        four.setTabName("关闭");
        four.setTabId(R.drawable.catalogue_close_up);
        tabList.add(four);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("555555", "5555");
        Bundle args = new Bundle();
        // The keys "tabList" and "default_tab" have to match the ones BottomTabFragment.onCreate
        // reads.
        args.putParcelableArrayList("tabList", tabList);
        args.putInt("default_tab", defaultTab);
        // This step follows onCreateView in the fragment lifecycle, so the static manager is
        // already set when the added bar registers as its observer.
        activity.removeAndAdd(BottomTabFragment.class, "fragment_toc_bottom", false, args, R.id.layout_bg, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing readerFlag reads as 0, which takes the ReaderActivity branch in onResume.
            readerFlag = args.getInt("readerFlag");
            Log.d("qqqqq", "2222223333331111=" + readerFlag);
            defaultTab = args.getInt("default_tab", 0);
        }
        // Has to follow reading readerFlag, because initTabs branches on it.
        initTabs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.reader_toc, container, false);

        layoutBg = (FrameLayout) root.findViewById(R.id.layout_bg);
        layoutBg.setBackgroundColor(getHostActivity().getResources().getColor(R.color.shelf_bg_default_color));

        viewPager = (MyViewPager) root.findViewById(R.id.mainMiddle);
        // Any host that is not a ReaderActivity is cast to WebReaderActivity.
        if (getHostActivity() instanceof ReaderActivity) {
            tocManager = new TocPagerManager((ReaderActivity) getHostActivity(), viewPager, new ReaderFlagProvider(this));
        } else {
            tocManager = new TocPagerManager((WebReaderActivity) getHostActivity(), viewPager, new WebReaderFlagProvider(this));
        }
        createdManager = tocManager;
        // initPages must run before selectPage, which indexes into the pages list; defaultTab must
        // be below the page count.
        tocManager.initPages();
        tocManager.selectPage(defaultTab);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the TOC when the reader behind it is gone: for flag 1 when there is no host, for
        // flag 3 when MuPDFActivity.core is null, and otherwise when a ReaderActivity host has no
        // book view. Only a usable reader lets the current page resume.
        if (1 == readerFlag) {
            if (((WebReaderActivity) getHostActivity()) == null) {
                closePage();
                return;
            }
        } else if (3 == readerFlag) {
            if (MuPDFActivity.core == null) {
                closePage();
                return;
            }
        } else {
            if (getHostActivity() instanceof ReaderActivity && (((ReaderActivity) getHostActivity())).getBookView() == null) {
                closePage();
                return;
            }
        }

        if (tocManager != null) {
            tocManager.getCurrentPage().onResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static only while it still points at this instance's manager, so a newer
        // TocFragment's manager survives this teardown.
        if (tocManager == createdManager) {
            tocManager = null;
        }
        createdManager = null;
    }

    public void refreshToc() {
        // Reloads only the catalog page, through whichever manager is current.
        if (tocManager != null) {
            tocManager.refreshCatalog();
        }
    }
}
