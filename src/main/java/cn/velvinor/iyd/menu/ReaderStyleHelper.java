package cn.velvinor.iyd.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import cn.velvinor.app.ReadingJoyApp;

/**
 * Loads a background style of the local reader from the "customstyle" settings: its colours and,
 * for a picture style, its picture.
 */
public class ReaderStyleHelper {
	public static Bitmap styleBgBitmap;
	public static int styleBgColor = Color.rgb(0xf5, 0xef, 0xdc);
	public static int styleTextColor = Color.BLACK;

	/**
	 * Loads style styleId into the static fields; with loadPicture a picture style also loads its
	 * picture. Returns false when the picture cannot be read.
	 */
	public static boolean loadStyle(Context context, int styleId, boolean loadPicture) {
		SharedPreferences prefs = context.getSharedPreferences("customstyle", Context.MODE_PRIVATE);
		styleBgColor = prefs.getInt("bgColor" + styleId, Color.rgb(0xf5, 0xef, 0xdc));
		styleTextColor = prefs.getInt("fontColor" + styleId, Color.BLACK);
		styleBgBitmap = null;
		if (loadPicture && prefs.getBoolean("isPicBg" + styleId, false)) {
			styleBgBitmap = loadBgBitmap(ReadingJoyApp.sysService.getString("ReaderStyleBgPicbgPicPath" + styleId, null), true);
			return styleBgBitmap != null;
		}
		return true;
	}

	/** Reads a background picture; scaled down to at most 1024 px a side when scaleDown. */
	public static Bitmap loadBgBitmap(String path, boolean scaleDown) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (scaleDown) {
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int sample = 1;
			while (opts.outWidth / sample > 1024 || opts.outHeight / sample > 1024) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
		}
		try {
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
