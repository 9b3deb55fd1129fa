/*
 * Holds one list row's group name, owner and editing flag.
 */
package cn.velvinor.ui.member;

class SortTag
{
	final ShelfSortPopup popup;
	
	SortTag(ShelfSortPopup shelfSortPopup)
	{
		this.popup = shelfSortPopup;
		editing = false;
	}

	String tag;
	boolean editing;
	String owner;

}
