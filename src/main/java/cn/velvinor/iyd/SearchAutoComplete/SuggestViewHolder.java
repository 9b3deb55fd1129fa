/*
 * Per-row cache of the title TextView and background layout, stored as the row view's tag by the
 * adapter's getView.
 */
package cn.velvinor.iyd.SearchAutoComplete;

import android.widget.LinearLayout;
import android.widget.TextView;

class SuggestViewHolder{
	final SearchSuggestAdapter adapter;
	
	SuggestViewHolder(SearchSuggestAdapter adapter){
		this.adapter=adapter;
	}
	
	TextView titleView;
	LinearLayout background;
	
}
