/*
 * Orders objects by the toString text of a public no-argument method's result, which is called by
 * reflection.
 */
package cn.velvinor.cloud;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;

class FieldComparator<E> implements Comparator<E> {
	
	/**
	 * Holds a method name, because getMethod is called with it; a getter name such as "getName" is
	 * needed, not a field name.
	 */
	private String method = "";
	
	private String sortOrder = "";
	
	public FieldComparator(String field, String order) {
		method = field;
		sortOrder = order;
	}

	@Override
	public int compare(Object o1, Object o2) {
		int retVal = 0;

		try {
			Method m1 = o1.getClass().getMethod(method);
			Method m2 = o2.getClass().getMethod(method);

			// "desc" in any letter case reverses the order by swapping the operands. Any other
			// value, or null, sorts ascending.
			if (sortOrder != null && "desc".equals(sortOrder.toLowerCase())) {
				retVal = compareText(m2.invoke(o2), m1.invoke(o1));
			} else {
				retVal = compareText(m1.invoke(o1), m2.invoke(o2));
			}

		} catch (NoSuchMethodException ne) {
			ne.printStackTrace();
		} catch (IllegalAccessException ie) {
			ie.printStackTrace();
		} catch (InvocationTargetException ite) {
			ite.printStackTrace();
		}

		return retVal;
	}

	private static int compareText(Object a, Object b) {
		// In ascending order, a null result sorts before any non-null one. The text comparison is
		// lexicographic, so "10" sorts before "9".
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		return a.toString().compareTo(b.toString());
	}

}
