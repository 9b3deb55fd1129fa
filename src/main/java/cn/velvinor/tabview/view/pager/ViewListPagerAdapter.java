/*
 * Pages through a fixed list of views using the older View-container callbacks of PagerAdapter.
 * instantiateItem adds the list entry to the ViewPager and returns that same view as the page key.
 * That is why isViewFromObject compares by identity and destroyItem removes the view by position.
 * No pager state is saved or restored.
 */
package cn.velvinor.tabview.view.pager;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter{
	public List<View> views;
	
	public ViewListPagerAdapter(List<View> mViews){
		super();
		this.views = mViews;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {          
			((ViewPager)container).removeView(views.get(position));
	}
	
	@Override
	public void finishUpdate(View container) {
		
	}
	
	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Only positions inside the list add a view; for those, the modulo leaves the index
		// unchanged, e.g. position 2 of 5 maps to 2.
		if(position < getCount()){
			((ViewPager)container).addView(views.get(position%this.getCount()), 0);
		}
		return views.get(position%this.getCount());
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) { 
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
		
	}
}
