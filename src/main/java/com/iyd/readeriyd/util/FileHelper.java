package com.iyd.readeriyd.util;

import java.io.File;

/** File helpers of the reader engine. */
public class FileHelper {
	/** Deletes a file, or a directory with everything in it. */
	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		File[] children = file.isDirectory() ? file.listFiles() : null;
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete();
	}
}
