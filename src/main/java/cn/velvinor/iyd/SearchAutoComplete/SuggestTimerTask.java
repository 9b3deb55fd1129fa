/*
 * On each timer tick, on the Timer thread, takes the next suggestion from the view and posts it to
 * the UI thread; a null suggestion posts nothing.
 */
package cn.velvinor.iyd.SearchAutoComplete;

import java.util.TimerTask;

class SuggestTimerTask extends TimerTask{
	
	final SearchAutoCompleteTextView view;
	
	SuggestTimerTask(SearchAutoCompleteTextView view){
		this.view=view;
	}
	
	@Override
	public void run() {
		String suggestion = view.nextSuggestion();

		if (suggestion != null) {
			view.post(new SetTextRunnable(this,suggestion));
		}
	}
}
