package cn.velvinor.ui;

/**
 * One folder row: its name, and whether the adapter shows it in rename mode.
 */
class SortItem {
	String tag;
	boolean selected = false;
	
	final SortPopupController sortPopupController;

	SortItem(SortPopupController sortPopupController){
		this.sortPopupController=sortPopupController;
	}
}
