/*
 * Orders Integer values ascending for updateDefaultSortName; every element must be an Integer.
 * Comparing with > and < avoids the overflow that subtracting could produce.
 */
package cn.velvinor.ui;

import java.util.Comparator;

class SortNumberComparator implements Comparator {
	final SortPopupController sortPopupController;

	SortNumberComparator(SortPopupController sortPopupController) {
		this.sortPopupController = sortPopupController;
	}

	public int compareNumbers(Integer b1, Integer b2) {
		if (b1 > b2)
			return 1;
		if (b1 < b2) {
			return -1;
		}
		return 0;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareNumbers((Integer) lhs, (Integer) rhs);
	}
}
