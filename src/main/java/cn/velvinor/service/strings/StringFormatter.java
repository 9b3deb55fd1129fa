/*
 * Static wrapper that passes a format string and arguments to String.format.
 */
package cn.velvinor.service.strings;

public class StringFormatter {
	private static StringFormatter instance = null;

	public static String stringSprintf(String format, Object... args) {
		return String.format(format, args);
	}
}
