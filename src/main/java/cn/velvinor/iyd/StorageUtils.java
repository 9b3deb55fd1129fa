package cn.velvinor.iyd;

import java.io.File;

/** Storage path helpers. */
public class StorageUtils {
	/** The file of a path or a "file://" url. */
	public static File toFile(String path) {
		if (path != null && path.startsWith("file://")) {
			path = path.substring("file://".length());
		}
		return new File(path == null ? "" : path);
	}
}
