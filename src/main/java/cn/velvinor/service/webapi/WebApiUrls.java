package cn.velvinor.service.webapi;

/** Web pages and APIs the app opens by name. */
public class WebApiUrls {
	public static final String SEARCH_URL = "http://s.reader.example/mobile/reader/bs/jidi/search";
	public static final String loginUrl = "http://s.reader.example/mobile/reader/bs/account/login";
	/** The user-data API that a finished login posts to. */
	public static final String LIKE_URL = "http://z.reader.example/mobile/serverx/android/5.8";
}
