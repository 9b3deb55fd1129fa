/*
 * Static helpers for copying and deleting files and directories, measuring a directory's size and
 * formatting byte counts. deletePath dispatches to deleteFile or deleteDirectory, and
 * deleteDirectory recurses through subdirectories, stopping at the first failed delete.
 * deleteFile, deletePath and deleteDirectory share the static flag field, which holds the latest
 * result; copyFile uses its own local flag instead.
 */
package cn.velvinor.ui.softwaresetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 文件操作工具类
 */
public class FileUtils {
	private static boolean flag = false;

	/**
	 * @Title: copyFile
	 * @Description: 复制文件
	 * @param srcFileName
	 *            源文件名
	 * @param destFileName
	 *            目标文件名
	 * @return 文件存在并复制成功则返回true，否则返回false
	 */
	public static boolean copyFile(String srcFileName, String destFileName) {
		// The directory part is everything before the last '/', so /sdcard/a/b.txt gives
		// /sdcard/a; a name with no '/' makes substring throw StringIndexOutOfBoundsException to
		// the caller.
		File destFilePath = new File(destFileName.substring(0,
				destFileName.lastIndexOf("/")));
		boolean flag = true;
		try {
			File srcFile = new File(srcFileName);
			File destFile = new File(destFilePath.toString());
			if (!destFile.exists()) {
				destFile.mkdirs();
			}
			if (srcFile.exists()) {
				// Try-with-resources closes both streams even when reading or writing fails, and
				// the outer catch turns any exception into false. Data is copied in 1024-byte
				// chunks and overwrites an existing destination.
				try (InputStream is = new FileInputStream(srcFileName);
						FileOutputStream os = new FileOutputStream(destFileName)) {
					byte[] buffer = new byte[1024];
					int length;
					while ((length = is.read(buffer)) != -1) {
						os.write(buffer, 0, length);
					}
					os.flush();
				}
			} else {
				flag = false;
			}
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * @Title: deleteFile
	 * @Description: 删除文件
	 * @param fileName
	 *            文件名
	 * @return 是文件且存在则删除并返回true，否则返回false
	 */
	public static boolean deleteFile(String fileName) {
		flag = false;
		File file = new File(fileName);
		if (file.isFile() && file.exists()) {
			flag = file.delete();
		}
		return flag;
	}

	/**
	 * @Title: deletePath
	 * @Description: 删除目录或文件
	 * @param path
	 *            目录路径
	 * @return 删除成功返回true；不存在或删除失败返回false
	 */
	public static boolean deletePath(String path) {
		// Reset here so a missing path returns false whatever an earlier call left in flag.
		flag = false;
		File file = new File(path);
		if (!file.exists()) {
			return flag;
		}
		if (file.isFile()) {
			return deleteFile(path);
		} else {
			return deleteDirectory(path);
		}
	}

	/**
	 * @Title: deleteDirectory
	 * @Description: 删除目录及目录下的文件
	 * @param path
	 *            目录路径
	 * @return 删除成功返回true；目录不存在或删除失败返回false
	 */
	public static boolean deleteDirectory(String path) {
		if (!path.endsWith(File.separator)) {
			path = path + File.separator;
		}
		File dirFile = new File(path);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		// Starts true so an empty directory goes straight to deleting itself.
		flag = true;
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			} else {
				// Subdirectories are emptied recursively; the first failure breaks the loop and
				// leaves the remaining entries in place.
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			}
		}
		if (!flag) {
			return false;
		}
		// The directory itself is deleted only once its entries are gone, because File.delete
		// fails on a non-empty directory.
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @Title: getFolderSize
	 * @Description: 计算指定目录所占的空间
	 * @param path
	 *            目录路径
	 * @return 字节数
	 */
	public static long getFolderSize(File path) {
		// Recursively sums the lengths of all regular files below path; a plain file or a missing
		// path yields 0. A directory with 100- and 200-byte files plus a subdirectory holding 50
		// bytes gives 350.
		long size = 0;
		if (path.exists() && path.isDirectory()) {
			File[] fileList = path.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		}
		return size;
	}

	/**
	 * @Title: bytesToKb
	 * @Description: b/1024 , 把字节数b转换为Kb (保留小数点后一位)
	 * @param size
	 * @return b/1024
	 */
	public static float bytesToKb(long size) {
		// US symbols force '.' as the decimal point so Float.parseFloat can read the text back:
		// 1536 bytes formats as "1.5" and returns 1.5f.
		DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		String result = df.format((double) size / 1024);
		float kb = 0.0f;
		try {
			kb = Float.parseFloat(result);
		} catch (NumberFormatException e) {

		}
		// If parsing fails, kb stays 0.0.
		return kb;
	}

	/**
	 * @Title: formatFileSize
	 * @Description: 把字节数转换成以B、K、M或G表示的字符串
	 * @param size
	 */
	public static String formatFileSize(long size) {
		// Uses the default locale's symbols, so the separator may be a comma. Sizes below 1024
		// print as B, below 1024*1024 as K, below 1024*1024*1024 as M and larger as G: 5 gives
		// "5.0B" and 1536 gives "1.5K".
		DecimalFormat fomart = new DecimalFormat("0.0");
		String fileSizeString = "";
		if (size < 1024) {
			fileSizeString = fomart.format((double) size) + "B";
		} else if (size < 1024 * 1024) {
			fileSizeString = fomart.format((double) size / 1024) + "K";
		} else if (size < 1024 * 1024 * 1024) {
			fileSizeString = fomart.format((double) size / 1024 / 1024) + "M";
		} else {
			fileSizeString = fomart.format(((double) size / 1024) / 1024
					/ 1024)
					+ "G";
		}
		return fileSizeString;
	}
}
