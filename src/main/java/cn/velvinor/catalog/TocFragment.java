/*
 * Hosts the table-of-contents page. onCreate reads readerFlag and the default tab and builds the
 * tab list; onCreateView creates a ReaderTabController over the view pager for the host activity
 * type; onActivityCreated then adds BottomMenuFragment with the same tabs and default tab. The
 * controller is kept in a static field so BottomMenuFragment can reach it through selectTab.
 * onResume closes the page when the reader content it depends on is gone.
 */
package cn.velvinor.catalog;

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

	private FrameLayout container;
	private ArrayList<CustomTabData> tabs;
	private ViewPager viewPager;
	private int defaultTab;
	int readerFlag=0;

	/**
	 * Static and shared by all instances: the most recent onCreateView replaces it; ownController
	 * records which instance set it.
	 */
	private static ReaderTabController tocController;
	private ReaderTabController ownController;

	/**
	 * Does nothing when no controller is set, such as after this fragment's view is destroyed.
	 */
	static void selectTab(int index) {
        if(tocController != null) {
            tocController.selectTab(index);
        }
	}

	/**
	 * Order matters: BottomMenuFragment treats the last entry as close. readerFlag 3 drops the
	 * notes tab, leaving three tabs instead of four. Tabs with id -1 are text only; the close tab
	 * shows its icon with its word.
	 */
	private void initTabs() {
		tabs = new ArrayList<CustomTabData>();
		CustomTabData tab = null;
		
		tab = new CustomTabData();
		tab.setTabName("目录");
		tab.setTabId(-1);
		tabs.add(tab);
		
		tab = new CustomTabData();
		tab.setTabName("书签");
		tab.setTabId(-1);
		tabs.add(tab);
		
		if(readerFlag!=3){
			tab = new CustomTabData();
			tab.setTabName("笔记");
			tab.setTabId(-1);
			tabs.add(tab);			
		}

		tab = new CustomTabData();
		tab.setTabName("关闭");
		tab.setTabId(R.drawable.catalogue_close_up);
		tabs.add(tab);	
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("555555", "5555");
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("tabList", tabs);
		bundle.putInt("default_tab", defaultTab);
		
		// Runs after onCreateView, so the layout_bg container that receives the bottom menu
		// already exists; tabs were built in onCreate.
		activity.removeAndAdd(BottomMenuFragment.class, "fragment_toc_bottom", false, bundle, R.id.layout_bg, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			// No default is given, so a missing flag reads as 0 and onResume takes its last
			// branch.
			readerFlag=bundle.getInt("readerFlag");
			Log.d("qqqqq","2222223333331111="+readerFlag);
			defaultTab = bundle.getInt("default_tab", 0);
		}
		initTabs();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.reader_toc, parent, false);
		
		container = (FrameLayout) view.findViewById(R.id.layout_bg);
		container.setBackgroundColor(getHostActivity().getResources().getColor(R.color.shelf_bg_default_color));
		
		viewPager = (MyViewPager)view.findViewById(R.id.mainMiddle);
		// The host must be ReaderActivity or WebReaderActivity; any other host is cast to
		// WebReaderActivity.
		if(getHostActivity() instanceof ReaderActivity) {
			tocController = new ReaderTabController((ReaderActivity)getHostActivity(), viewPager, new ReaderActivityFlagSource(this));
		}else {
			tocController = new ReaderTabController((WebReaderActivity)getHostActivity(), viewPager, new WebReaderFlagSource(this));
		}
		ownController = tocController;
		tocController.initTabs();
		// Uses the same defaultTab that is passed to the bottom menu, so page and highlighted tab
		// start in agreement.
		tocController.selectTab(defaultTab);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the static controller only if this instance set it, so a newer TocFragment's
		// controller is left in place.
		if(tocController == ownController) {
			tocController = null;
		}
		ownController = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Flag 1 needs a host activity, flag 3 needs a loaded MuPDF core, and any other flag needs
		// a book view when hosted by ReaderActivity; otherwise the page closes before touching the
		// controller.
		if (1 == readerFlag) {
			if(getHostActivity() == null) {
				closePage();
				return;
			}
		}else if(3==readerFlag){
			if(MuPDFActivity.core == null) {
				closePage();
				return;
			}
		}else {
			if(getHostActivity() instanceof ReaderActivity && ((ReaderActivity)getHostActivity()).getBookView() == null) {
				closePage();
				return;
			}
		}
		if(tocController != null) {
			tocController.getCurrentTab().onResume();
		}
	}

	/**
	 * Releases the controller's content; does nothing when no controller is set.
	 */
	public void refresh() {
		if(tocController!=null){
			tocController.releaseContent();
		}
	}
}
