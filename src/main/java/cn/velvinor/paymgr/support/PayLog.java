/*
 * Static logging helpers over android.util.Log, with one process-wide level kept in a lazily
 * created singleton. Debug and error always log; info needs level 1 or higher. At level 2,
 * writeLogFile also appends timestamped lines to a file on external storage, moving it to a .bak
 * copy once it passes 512 KB. The level changes only through setLogLevelByCode.
 */
package cn.velvinor.paymgr.support;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志类
 */
public class PayLog {
	
	private static String TAG = "Iydpay";

	// 0，默认级别：错误日志 1 信息级别 2 调试级别 
	private int level = 0;
	private static PayLog instance = null;

	/**
	 * 获取单实例
	 */
	public static PayLog getInstance() {
		if (instance == null) {
			instance = new PayLog();
		}
		return instance;
	}
	
	/**
	 * 获取当前的调试模式
	 */
	public static int getLevel() {
		return PayLog.getInstance().level;
	}
	

    /**
     * flag... [yy/MM/dd_HH:mm:ss]  内容
     */
	public static boolean appendToFile(String filePath, String content) {
		// 日志级别，如果是2，则是开启调试模式，否则关闭

		if (PayLog.getLevel() < 2)
			return false;

		// Empty content is refused, so a line holding only a timestamp is never written.
		if (filePath == null || content == null || content.equals(""))
			return false;

		FileOutputStream fos = null;
		try {

			// 构建预期的日志文件的目录
			// parent dir.
			String dir = filePath.substring(0, filePath.lastIndexOf("/"));

			File dirF = new File(dir);
			if (!dirF.exists()) {
				dirF.mkdirs();
			}

			File child = new File(filePath);

			// file size > 512k  ---> back
			if (child.exists() && child.length() > 512 * 1024) {
				File back = new File(filePath + ".bak");
				if (back.exists()) {
					back.delete();
				}

				child.renameTo(back);
				child = new File(filePath);
			}

			fos = new FileOutputStream(child, true);
			
			// 时间
			SimpleDateFormat sdf = new SimpleDateFormat("[yy/MM/dd_HH:mm:ss] ");
			String curStrTime = sdf.format(new Date(System.currentTimeMillis()));

			// 内容
			String line = curStrTime + content + "\n";
			fos.write(line.getBytes());
			fos.flush();
			fos.close();
			return true;
		} catch (Exception e) {
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return false;
	}

	public static int debug(String tag, String msg) {
		return Log.d(tag, msg);
	}

	public static int error(String tag, String msg) {
		return Log.e(tag, msg);
	}

	public static int info(String tag, String msg) {
		// At level 0 info writes nothing and returns 0 in place of Log's byte count.
		if (PayLog.getLevel() < 1)
			return 0;
		return Log.i(tag, msg);
	}

	public static int logInfo(String msg) {
		return info(TAG, msg);
	}

	public static int logDebug(String msg) {
		return debug(TAG, msg);
	}

	public static int logError(String msg) {
		return error(TAG, msg);
	}

	/**
	 * 根据代码设置日志级别
	 */
	public static String setLogLevelByCode(String code) {
		if (code == null || code.equals(""))
			return null;

		// The code is lowercased before comparison, and only these three exact values change the
		// level; null, empty or any other code returns null and leaves the level as it was.
		String lowerCode = code.toLowerCase();

		// 日志级别
		if (lowerCode.equals("012301230")) {
			PayLog.getInstance().level = 0;
		} else if (lowerCode.equals("012301231")) {
			PayLog.getInstance().level = 1;
		} else if (lowerCode.equals("012301232")) {
			PayLog.getInstance().level = 2;
		} else {
			return null;
		}

		Log.i(TAG, code + "-" + PayLog.getInstance().level);

		// Returns the given code, a dash and the new level, the same text just logged.
		return code + "-" + PayLog.getInstance().level;
	}

	/**
	 * 记录信息到日志文件中
	 */
	public static boolean writeLogFile(String content) {
		try {
			// Writing happens only at level 2; an exception while building the storage path yields
			// false.
			String path = Environment.getExternalStorageDirectory().getPath() + "/ReadingJoy2/.log/iydlog.txt";
			return appendToFile(path, content);
		} catch (Exception e) {
		}
		return false;
	}

}
