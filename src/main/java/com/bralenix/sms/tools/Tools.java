package com.bralenix.sms.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logging and network checks of the carrier pay SDK.
 */
public final class Tools {
	private Tools() {
	}

	public static void MLogV(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void MLogE(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/** Appends a time-stamped line to the pay log file; a file that cannot be written is skipped. */
	public static void writePayLog(String path, String msg) {
		FileWriter out = null;
		try {
			out = new FileWriter(path, true);
			out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + msg + "\r\n");
		} catch (IOException e) {
			MLogV("GCSDK", msg);
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException ignored) {
				}
		}
	}

	private static boolean isConnected(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && (type < 0 || info.getType() == type);
	}

	public static boolean isWifiEnAbled(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	public static boolean isNetWorkEnAbled(Context context) {
		return isConnected(context, -1);
	}
}
