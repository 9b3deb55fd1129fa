/*
 * Orders Integer values ascending by numeric value; updateNewTagHint uses it to sort the numbers
 * taken from auto-named groups.
 */
package cn.velvinor.ui.member;

import java.util.Comparator;

class IntegerComparator implements Comparator

{
	final ShelfSortPopup popup;
	
	IntegerComparator(ShelfSortPopup shelfSortPopup)
	{
		this.popup = shelfSortPopup;
	}

	public int compareIntegers(Integer first, Integer second){
			return (first.intValue() > second.intValue())?1:(first.intValue() < second.intValue())?-1:0;
		}
	
	@Override
	public int compare(Object lhs, Object rhs) 
	{
		// Non-Integer arguments throw ClassCastException.
		return compareIntegers((Integer)lhs, (Integer)rhs);
	}

}
