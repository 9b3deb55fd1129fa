package cn.velvinor.iyd.SearchAutoComplete;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for suggestion rows whose return value is fixed at construction: true, for isNew
 * rows, consumes every touch, while false lets it pass on.
 */
class SuggestTouchListener implements View.OnTouchListener{
	private  boolean highlighted = false;
	
	final SearchSuggestAdapter adapter;
	
	public SuggestTouchListener(SearchSuggestAdapter adp,boolean highlight){
		adapter=adp;
		highlighted=highlight;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        return highlighted;
	}

}
