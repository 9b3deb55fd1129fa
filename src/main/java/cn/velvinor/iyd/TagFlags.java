package cn.velvinor.iyd;

import java.util.HashMap;
import java.util.Map;

/** "Needs refresh" flags that one screen raises for another while the app runs. */
public class TagFlags {
	public static final String shelfTag = "shelf";
	public static final String memberShelfTag = "memberShelf";
	public static final String shelfSearchTag = "shelfSearch";
	public static final String userInfoTag = "userInfo";

	private static final Map<String, Boolean> flags = new HashMap<String, Boolean>();

	public static synchronized void setFlag(String tag, boolean value) {
		flags.put(tag, value);
	}

	public static synchronized boolean getFlag(String tag) {
		Boolean value = flags.get(tag);
		return value != null && value;
	}
}
