package cn.velvinor.iyd.SearchAutoComplete;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches a row's title and background views, stored in the row's tag.
 */
class SuggestViewHolder{
	final SearchSuggestAdapter adapter;
	
	SuggestViewHolder(SearchSuggestAdapter ownerthis){
		this.adapter=ownerthis;
	}
	
	TextView titleView;
	LinearLayout background;
	
}
