/*
 * Orders BookGroup values newest first by createDate, which is parsed as a decimal long on every
 * comparison. A non-numeric or null date throws NumberFormatException, which loadSortItems catches
 * and turns into an empty list.
 */
package cn.velvinor.ui;

import java.util.Comparator;

import cn.velvinor.service.api.BookGroup;

class SortTimeComparator implements Comparator {
	final SortPopupController sortPopupController;

	SortTimeComparator(SortPopupController sortPopupController) {
		this.sortPopupController = sortPopupController;
	}

	public int compareByTimeDesc(BookGroup b1, BookGroup b2) {
		Long b1t = Long.parseLong(b1.createDate);
		Long b2t = Long.parseLong(b2.createDate);
		if (b1t > b2t)
			return -1;
		if (b1t < b2t) {
			return 1;
		}
		return 0;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByTimeDesc((BookGroup) lhs, (BookGroup) rhs);
	}
}
