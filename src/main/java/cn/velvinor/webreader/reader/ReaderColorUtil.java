package cn.velvinor.webreader.reader;

/** Colour helpers of the web reader. */
public class ReaderColorUtil {
	/** The colour made fully opaque. */
	public static int getColor(int color) {
		return color | 0xff000000;
	}
}
