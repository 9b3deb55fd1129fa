/*
 * Stores per-user boolean flags through the app's system service. Login state is keyed by login_is
 * plus the uid, so uid 42 uses login_is42 and reads false when it was never set. Book flags are
 * keyed by current user, bookId and the book id.
 */
package cn.velvinor.login;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.user.UserManager;

public class LoginPrefs {
	public static boolean isLoggedIn(String uid) {
		return ReadingJoyApp.sysService.getBoolean("login_is" + uid, false);
	}

	public static void setLoggedIn(String uid, boolean loggedIn) {
		ReadingJoyApp.sysService.putBoolean("login_is" + uid, loggedIn);
	}

	/**
	 * 按当前用户保存某本书的布尔标识
	 */
	public static void setBookSaved(String bookId, boolean saved) {
		ReadingJoyApp.sysService.putBoolean(UserManager.getUSER() + "bookId" + bookId, saved);
	}
}
