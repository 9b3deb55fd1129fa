/*
 * Orders File objects by name in ascending order, comparing lower-cased names with a
 * Chinese-locale collator.
 */
package cn.velvinor.fileimport;

import java.io.File;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;

public class FileNameComparator implements Comparator {
	final FileImportFragment panel;
	RuleBasedCollator collator;

	public FileNameComparator(FileImportFragment panel) {
		this.panel = panel;
		collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		int result = 0;

		try {
			File left = (File) lhs;
			File right = (File) rhs;
			String lhsFn = left.getName();
			String rhsFn = right.getName();
			// Any exception, such as a ClassCastException for an item that is not a File, is
			// swallowed and the pair compares as equal (0).
			result = collator.compare(lhsFn.toLowerCase(), rhsFn.toLowerCase());
		} catch (Exception e) {

		}
		return result;
	}

}
