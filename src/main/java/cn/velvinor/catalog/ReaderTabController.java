/*
 * Builds and drives the table-of-contents pager for either the book reader or the web reader.
 * initTabs creates the catalog tab, the bookmark tab and, unless the reader flag is 3, the note
 * tab. It initialises each one and adds the tab to tabViews and its view to the pager in the same
 * order, so a pager index is also a tabViews index. Tab data loads lazily on first selection
 * through selectTab or PageChangeListener, and every page change is broadcast to Observable
 * observers with the new position.
 */
package cn.velvinor.catalog;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.tabview.view.pager.ViewListPagerAdapter;
import cn.velvinor.webreader.ui.WebReaderActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class ReaderTabController extends Observable {
	
	private FlagSource settings;

	private Context mContext;
	private ViewPager viewPager;
	
	private CatalogView contentTab;
	private BookmarkTabView bookmarkTab;
	private NoteTabView noteTab;
	ArrayList<BaseTabView> tabViews;
	
	public ReaderTabController(ReaderActivity context, ViewPager vp, FlagSource settings) {
		mContext=context;
		viewPager=vp;
		tabViews = new ArrayList<BaseTabView>();
		this.settings = settings;
	}
	
	public ReaderTabController(WebReaderActivity context, ViewPager vp, FlagSource settings) {
		mContext=context;
		viewPager=vp;
		tabViews = new ArrayList<BaseTabView>();
		this.settings = settings;
	}
	
	/**
	 * The index must be below tabViews.size(): 0 is the catalog, 1 the bookmarks, and 2 the notes,
	 * which exist only outside PDF mode. Data is loaded before the switch, and the switch happens
	 * without smooth scrolling.
	 */
	public void selectTab(int tab) {
		if(tabViews != null && tabViews.get(tab)!=null && tabViews.get(tab).isDataLoaded() == false){
			tabViews.get(tab).initData();	
		}
		viewPager.setCurrentItem(tab, false);
		
	}
	
	public void notifyTabChanged(int pos){
		// setChanged must come first, because Observable notifies observers only after it.
		setChanged();
		notifyObservers(pos);
	}

	public BaseTabView getCurrentTab() {
		return tabViews.get(getCurrentIndex());
	}
	
	public int getCurrentIndex() {
		return viewPager.getCurrentItem();
	}
	
	void releaseContent(){
		if (contentTab != null) {
			contentTab.releaseContent();
		}
	}

	
	/**
	 * Needs non-null settings, whose flag decides whether the note tab exists. Old pager views and
	 * tabs are cleared first, so calling this again rebuilds everything; a null context or pager
	 * leaves everything unchanged.
	 */
	public void initTabs(){
		if (mContext == null || viewPager == null) {
			return;
		} else {
			if (viewPager.getChildCount() != 0) {
				viewPager.removeAllViews();
			}
			tabViews.clear();
			List<View> pagers = new ArrayList<View>();
			if (mContext instanceof ReaderActivity) {
				contentTab = new CatalogView((ReaderActivity)mContext, null, settings);
				bookmarkTab = new BookmarkTabView((ReaderActivity)mContext, null, settings);
			} else {
				contentTab = new CatalogView((WebReaderActivity)mContext, null, settings);
				bookmarkTab = new BookmarkTabView((WebReaderActivity)mContext, null, settings);
			}
			contentTab.init();
			tabViews.add(contentTab);
			
			pagers.add(contentTab.getView());
			
			bookmarkTab.init();
			tabViews.add(bookmarkTab);
			
			pagers.add(bookmarkTab.getView());
			
			//PDF看不到笔记
			if (settings.getReaderFlag() != 3) {
				if (mContext instanceof ReaderActivity) {
					noteTab = new NoteTabView((ReaderActivity)mContext, null, settings);
				} else {
					noteTab = new NoteTabView((WebReaderActivity)mContext, null, settings);
				}
				noteTab.init();
				tabViews.add(noteTab);
				pagers.add(noteTab.getView());
			}
			viewPager.setAdapter(new ViewListPagerAdapter(pagers));
			viewPager.setOnPageChangeListener(new PageChangeListener(this));
			
		}
	}

}
