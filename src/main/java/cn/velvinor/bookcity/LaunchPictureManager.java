/*
 * Manages an optional launch picture. checkLaunchPicture schedules one delayed LaunchPicTask,
 * which posts the request. LaunchPicHandler then saves the valid dates and format to the
 * "LaunchPic" preferences through saveInfo and writes the image to picturePath through saveImage.
 * Callers use isInValidPeriod to decide whether to show it, loadBitmap to read it and isGifFormat
 * to pick how. picLoader and prefs are built when the class first loads, so
 * ReadingJoyApp.appInstance must already be set.
 */
package cn.velvinor.bookcity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudAccountTitle;
import cn.velvinor.service.api.ApiRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

public final class LaunchPictureManager {

	public static final String picturePath = AppConfig.dataPath + "launch_pic";

	static ApiRequest picLoader = new ApiRequest(ReadingJoyApp.appInstance, new LaunchPicHandler());

	private static SharedPreferences prefs = ReadingJoyApp.appInstance.getSharedPreferences("LaunchPic", 0);

	/**
	 * Login is checked first, so isNewDay, which writes today's date, runs only for a logged-in
	 * user; a logged-out check leaves the day unclaimed.
	 */
	static boolean shouldShowToday(Context context) {
		if (!isUserLoggedIn(context)) {
			return false;
		}
		return isNewDay();
	}

	public static boolean isInValidPeriod(Context context) {
		boolean valid = false;
		if (!isUserLoggedIn(context)) {
			logDebug("periodOfValidity 1111");
		} else {
			File file = new File(picturePath);
			if (!file.exists()) {
				logDebug("periodOfValidity 2222");
			} else {
				// The window is inclusive at both ends; with no saved info both times are 0, so
				// any current time is past the end and the result is false.
				long strStartTime = getStartTime(), strEndTime = getEndTime();

				long strCurTime = System.currentTimeMillis();
				logDebug("periodOfValidity strStartTime=" + LaunchPictureManager.formatTime(strStartTime) + " strEndTime="
						+ LaunchPictureManager.formatTime(strEndTime) + " strCurTime=" + LaunchPictureManager.formatTime(strCurTime));

				if (strStartTime <= strCurTime && strCurTime <= strEndTime) {
					valid = true;
				} else {
					logDebug("periodOfValidity 3333");
				}
			}
		}
		return valid;
	}

	private static boolean isUserLoggedIn(Context mContext) {
		// A fresh CloudAccountTitle is built on every check.
		CloudAccountTitle mCloudTitle = new CloudAccountTitle(mContext);
		return mCloudTitle.isLoggedIn();
	}

	static void logDebug(String msg) {
		ReadingJoyApp.logService.log("[COMMON]", "[DEBUG]", "LaunchPictureManager " + msg, false);
	}

	/**
	 * 解析base64的string为byte[]数据块
	 * 
	 * @param data
	 *            base64编码的字符串
	 * @return byte[] 解析后的byte[]数据块
	 */
	static byte[] decodeBase64(String data) {
		// Returns null when Base64.decode rejects the string with IllegalArgumentException.
		byte[] res = null;
		try {
			res = Base64.decode(data, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return res;
	}

	private static long parseDate(String dateStr) {
		// Parsing with a ParsePosition returns null rather than throwing on a mismatch, so a
		// string with no time part yields 0; times use the default time zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ParsePosition ps = new ParsePosition(0);
		long res = 0L;
		try {
			Date date = df.parse(dateStr, ps);
			if (date != null) {
				res = date.getTime();
			}
		} catch (IllegalArgumentException e) {
		}
		return res;
	}

	private static void saveToday(String date) {
		// commit writes synchronously, so the day is recorded before the request is posted.
		LaunchPictureManager.prefs.edit().putString("TodayString", date).commit();
	}

	/**
	 * 保存开机图片配置数据
	 * 
	 * @param startTime
	 *            开始日期
	 * @param endTime
	 *            结束日期
	 * @param format
	 *            图片格式
	 */
	static void saveInfo(String startTime, String endTime, String format) {
		logDebug(" saveLaunchPictureInfo startTime=" + startTime);
		logDebug(" saveLaunchPictureInfo endTime=" + endTime);
		// Unparseable times are stored as 0, which makes isInValidPeriod false.
		LaunchPictureManager.prefs.edit().putLong("startTime", parseDate(startTime)).putLong("endTime", parseDate(endTime))
				.putString("format", format).commit();
	}

	public static void cancel() {
		// Stops the pending check and cancels picLoader request 0; timer is not cleared, and Timer
		// allows cancel to be called again.
		if (timer != null) {
			timer.cancel();
		}
		if (picLoader != null) {
			picLoader.cancel(0);
		}
	}

	/** The pending check; a new check or cancel() stops it. */
	private static Timer timer;

	public static void checkLaunchPicture() {
		logDebug("CheckLaunchPicture");
		// The timer is a daemon, so the pending check does not keep the process alive. The check
		// runs 30 s after this call.
		if (timer != null) {
			// Cancelling the previous timer means repeated calls keep only the latest check.
			timer.cancel();
		}
		timer = new Timer(true);
		timer.schedule(new LaunchPicTask(), 30000L);
	}

	private static boolean isNewDay() {
		// Compares the device-local date with the stored one; the first call ever returns true and
		// stores today, and later calls that day return false.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
		if (today.equals(getToday())) {
			return false;
		} else {
			saveToday(today);
			return true;
		}
	}

	private static String getToday() {
		return LaunchPictureManager.prefs.getString("TodayString", "");
	}

	public static Bitmap loadBitmap() {
		Bitmap startPic = null;
		try {
			// decodeFile returns null for a missing or unreadable file; running out of memory also
			// yields null instead of a crash.
			startPic = BitmapFactory.decodeFile(picturePath);
		} catch (OutOfMemoryError e) {
		} catch (NullPointerException e) {
		}

		return startPic;

	}

	public static boolean isGifFormat() {
		// With no saved format the default "jpg" applies; only "gif" or "GIF" after trimming
		// count, so "Gif" does not.
		String format = prefs.getString("format", "jpg");
		return format.trim().equals("gif") || format.trim().equals("GIF");
	}

	/**
	 * 格式化时间
	 */
	private static String formatTime(long times) {
		java.util.Date date = new Date(times);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}

	/**
	 * 将图片数据写入本地文件
	 */
	static void saveImage(byte bytes[]) {
		try {
			// Any old file is deleted and recreated before writing; the stream is closed in
			// finally even if write fails, and I/O errors are only printed.
			File file = new File(picturePath);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(bytes);
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取开机图片截止时间，如果从来没有获取过，则返回0
	 * 
	 * @return 毫秒数
	 */
	private static long getEndTime() {
		return LaunchPictureManager.prefs.getLong("endTime", 0L);
	}

	/**
	 * 获取开机图片起始时间，如果从来没有获取过，则返回0
	 * 
	 * @return 毫秒数
	 */
	private static long getStartTime() {
		return LaunchPictureManager.prefs.getLong("startTime", 0L);
	}

}
