package cn.velvinor.tabview.util;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

public class StorageUtil {
	/** Free bytes where the app keeps its files (external files dir, else internal). */
	public static long getAvailableStorage(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null)
			dir = context.getFilesDir();
		StatFs stat = new StatFs(dir.getPath());
		return stat.getAvailableBytes();
	}
}
