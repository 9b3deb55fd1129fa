package cn.velvinor.webreader.reader;

import android.util.Log;

/** Debug log of the web reader. */
public class ReaderLog {
	public static void debug(String msg) {
		Log.d("WebReader", msg);
	}
}
