/*
 * Orders maps describing files by the name part of their cxy_path value, in ascending order,
 * comparing lower-cased names with a Chinese-locale collator.
 */
package cn.velvinor.fileimport;

import java.io.File;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

public class MapFileNameComparator implements Comparator {
	final FileImportFragment panel;
	RuleBasedCollator collator;

	public MapFileNameComparator(FileImportFragment panel) {
		this.panel = panel;
		collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		int result = 0;

		try {
			Map node1 =(Map) lhs;
			Map node2 =(Map) rhs;
			String lhsPath = node1.get("cxy_path").toString();
			// A missing cxy_path or a non-Map item throws inside the try; the exception is
			// swallowed and the pair compares as equal (0), so such items keep no defined order.
			String rhsPath = node2.get("cxy_path").toString();
			File left = new File(lhsPath);
			File right = new File(rhsPath);
			String lhsFn = left.getName();
			String rhsFn = right.getName();
			result = collator.compare(lhsFn.toLowerCase(), rhsFn.toLowerCase());
		} catch (Exception e) {

		}
		return result;
	}
}
