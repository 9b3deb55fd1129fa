package cn.velvinor.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * The user's cloud and shelf settings (kept in the "cloud_settings" preferences) and the shelf
 * title of the signed-in account.
 */
public class CloudAccountTitle {

	private static final String PREFS = "cloud_settings";
	private final Context context;
	private final SharedPreferences prefs;

	public CloudAccountTitle(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public boolean isLoggedIn() {
		return !TextUtils.isEmpty(UserManager.getUSER());
	}

	/** The account's nick name, or the "last read" label when nobody is signed in. */
	public String getTitle() {
		String nick = isLoggedIn() ? UserManager.getNickName() : null;
		return TextUtils.isEmpty(nick) ? context.getString(R.string.str_shelf_tag_last_read) : nick;
	}

	public CloudMode getMode() {
		return CloudMode.valueOf(prefs.getString("shelfStyle", CloudMode.MODERN.name()));
	}

	public void setMode(CloudMode mode) {
		prefs.edit().putString("shelfStyle", mode.name()).commit();
	}

	public StartTab getStartTab() {
		return StartTab.valueOf(prefs.getString("startTab", StartTab.SHELF.name()));
	}

	public void setStartTab(StartTab tab) {
		prefs.edit().putString("startTab", tab.name()).commit();
	}

	/** When the cloud syncs: "auto", "wifi" or "manual". */
	public String getCloudMode() {
		return prefs.getString("cloudMode", "wifi");
	}

	public void setCloudMode(String mode) {
		prefs.edit().putString("cloudMode", mode).commit();
	}

	/** Whether app updates are fetched by themselves over Wi-Fi. */
	public boolean isAutoUpgradeOn() {
		return prefs.getBoolean("autoUpgrade", true);
	}

	public void setAutoUpgradeOn(boolean on) {
		prefs.edit().putBoolean("autoUpgrade", on).commit();
	}

	/** Whether the launch picture is shown. */
	public boolean isStartPictureOn() {
		return prefs.getBoolean("startPicture", true);
	}

	public void setStartPictureOn(boolean on) {
		prefs.edit().putBoolean("startPicture", on).commit();
	}

	/** Whether others may visit this user's shelf. */
	public boolean isVisitPermissionOn() {
		return prefs.getBoolean("visitPermission", true);
	}

	public void setVisitPermissionOn(boolean on) {
		prefs.edit().putBoolean("visitPermission", on).commit();
	}
}
