/*
 * Runs on the UI thread to show a timer-chosen suggestion in the box, but stops the cycling
 * instead once the box has focus or suggestions are disabled.
 */
package cn.velvinor.iyd.SearchAutoComplete;

class SetTextRunnable implements Runnable{
	
	final SuggestTimerTask owner;
	
	private final String text;
	
	SetTextRunnable(SuggestTimerTask task,String text){
		owner=task;
		this.text=text;
	}
	
	@Override
	public void run() {
		if(!owner.view.isFocused()&& owner.view.isSuggestEnabled()){
			owner.view.setText(text);
		}else{
			owner.view.stopSuggesting();
		}
	}
}
