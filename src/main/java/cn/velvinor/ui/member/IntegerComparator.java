package cn.velvinor.ui.member;

import java.util.Comparator;

/**
 * Raw comparator for ascending Integers. A non-Integer throws ClassCastException and a null throws
 * NullPointerException.
 */
class IntegerComparator implements Comparator

{
	final ShelfSortPopup popup;
	
	IntegerComparator(ShelfSortPopup shelfSortPopup)
	{
		this.popup = shelfSortPopup;
	}

	public int compareIntegers(Integer obj1, Integer obj2){
			return (obj1.intValue() > obj2.intValue())?1:(obj1.intValue() < obj2.intValue())?-1:0;
		}
	
	@Override
	public int compare(Object object1, Object object2) 
	{
		return compareIntegers((Integer)object1, (Integer)object2);
	}

}
