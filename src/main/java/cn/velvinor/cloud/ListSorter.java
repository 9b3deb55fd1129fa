/*
 * Sorts a list in place by a named getter's text value, ascending unless direction is "desc".
 */
package cn.velvinor.cloud;

import java.util.Collections;
import java.util.List;

public class ListSorter<E> {

	public void sortByField(List<E> list, String field, String direction) {
		FieldComparator<E> fieldComparator = new FieldComparator<E>(field, direction);
		Collections.sort(list, fieldComparator);
	}

}
