package com.iyd.readeriyd;

import android.graphics.Bitmap;
import android.graphics.Color;

/** Look of the local reader page, shared by the menus and {@link BookView}. */
public class BookViewConfig {
	public static Bitmap bgBitmap;
	public static int bgColor = Color.rgb(0xf5, 0xef, 0xdc);
	/** 0 plain colour, 1 picture. */
	public static int bgMode;
	public static String dataDir;
	public static int extraColor = Color.GRAY;
	public static boolean headerHidden;
	public static int menuTextColor = Color.WHITE;
	/** 0 none, 1 emulate, 2 slide. */
	public static int pageTurnEffect;
	public static int secondaryTextColor = Color.DKGRAY;
	public static int textColor = Color.BLACK;
}
