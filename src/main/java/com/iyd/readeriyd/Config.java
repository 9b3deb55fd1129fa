package com.iyd.readeriyd;

import android.os.Environment;

/** Where the reader engine keeps its files. */
public class Config {
	public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/iyd/";
}
