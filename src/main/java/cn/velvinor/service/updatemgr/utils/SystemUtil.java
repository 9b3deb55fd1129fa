/*
 * Static helpers for the update manager: locating and checking cached downloads, classifying a
 * Patch by its update method, launching the package installer, reading this app's version, ending
 * the process and probing storage. Both isDownloaded and MyNotificationManager form a cache path
 * by appending the last URL or path segment to a cache directory. isDownloaded deletes a cached
 * file whose MD5 does not match.
 */
package cn.velvinor.service.updatemgr.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.util.DisplayMetrics;

import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.updatemgr.bean.Patch;

import java.io.File;
import java.io.IOException;

public class SystemUtil {
	
	public static String getFileName(String filePath) {
		return filePath.substring(filePath.lastIndexOf("/") + 1);
	}
	
	/**
	 * True only when the file exists and its MD5 equals sdMD5, ignoring case. A blank sdMD5 never
	 * matches, so an existing file with no expected hash is deleted.
	 */
	public static boolean isDownloaded(String cachePath ,String fileUrl,String sdMD5) {
		boolean flag = false;
		String pathname = cachePath + getFileName(fileUrl);
		File apkFile = new File(pathname);
		if(apkFile.exists()){
			if(SystemUtil.md5Matches(apkFile, sdMD5)){
				flag = true;
			}else{
				//校验失败删除文件
				apkFile.delete();
			}
		}
		return flag;
	}
	
	/**
	 * Returns false when the file is gone, the expected hash is blank, or reading the file throws
	 * IOException.
	 */
	private static boolean md5Matches(File filePath,String md5){
		boolean ret = false;
		if(filePath.exists()){
			if(judgeString(md5)){
				String FileMD5String = null;
				try {
					FileMD5String = MD5Util.getFileMD5String(filePath);
				} catch (IOException e) {
					e.printStackTrace();
					return ret;
				}
				if(md5.equalsIgnoreCase(FileMD5String))
					ret = true;
			}
		}
		return ret;
	}
	
	public static boolean judgeString(String str) {
		// Rejects null, empty and whitespace-only text: "  " gives false and " a " gives true.
		if (null != str && !"".equals(str.trim())) {
			return true;
		}
		return false;
	}
	
	/**
	 * @Description app升级安装
	 */
	public static void installApk(Context context, File file) {   
		Intent intent = new Intent(Intent.ACTION_VIEW);  
		// NEW_TASK lets a non-Activity context start the installer, and the read grant lets the
		// installer open the provider URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(InstallFileProvider.getUri(context, file), "application/vnd.android.package-archive");
		context.startActivity(intent); 
	}
	
	/*
	 * app整包升级
	 */
	public static boolean isUpApp(Patch cr) { 
		// Whole-app updates are method 100 and isUpModule tests 101; any other value is neither.
		return (cr.getUpdateMethod() == 100);
	}   
	
	/**
	 * @Description 判断是否为模块升级
	 */
	public static boolean isUpModule(Patch cr) { 
		return (cr.getUpdateMethod() == 101);
	}  
	

	/**
	 * @Description 判断已下载完的包类型是否为apk
	 */
	public static boolean judgeAPK(Context context,File apkFile){
		boolean flag = false;
		String FileName = apkFile.getName();
		// Only the extension is compared, never the contents. A name with no dot compares the
		// whole name, so a file named "apk" passes.
		String fileType = FileName.substring(FileName.lastIndexOf(".") + 1);
		if("apk".equalsIgnoreCase(fileType)){
			flag = true;
		}
		return flag;
	}
	
	public static String getDefaultCachePath(Context context) {
		// The path always ends with a separator, because callers append a file name directly.
		return DeviceInfo.getRootDirectory(context).getAbsolutePath() + File.separator + ".iydsys/updatemgr/cache" + File.separator;
	}
	
	public static String getClientVersion(Context context) {
		// If the package lookup throws, this placeholder text is returned instead of null.
		String version = "get clientVersion failed";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
	
	public static String getClientVersionCode(Context context) {
		String version = "get clientVersionCode failed";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			// The int code is returned as text, so 42 becomes "42".
			version = info.versionCode + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
	
	public static String getBusinessRunVersion(Context context) {
		return DeviceInfo.getClientVersion(context);
	}
	
	public static String getUSER(){
		return "23654368";
	}
	
	public static void exitApp() {
		// Ends the current process at once, so no later code or lifecycle callback runs.
		Process.killProcess(Process.myPid());
	}
	
	public static void exitApp(long millis) {
		try {
			// Blocks the calling thread; an early interrupt still leads straight to the kill.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Process.killProcess(Process.myPid());
	}
	
	
    public static int getScreenWidth(Context context) {
    		DisplayMetrics dm = new DisplayMetrics();
        // Reads the current display size in pixels from the application context's resources.
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
    		DisplayMetrics dm = new DisplayMetrics();
        return context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }
    
    public static boolean checkSdCard() {
 	   boolean flag = true;
 	   File path = Environment.getExternalStorageDirectory();
 	   StatFs stat = new StatFs(path.getPath());
 	   long blockSize = stat.getBlockSize();
 	   long availableBlocks = stat.getAvailableBlocks();
 	   // Free space in KB. For example, 200 free blocks of 4096 bytes give 819200 / 1024 = 800 KB,
 	   // which is below the 1024 KB threshold.
 	   long availableSize = (availableBlocks * blockSize) / 1024;
 	   String state = Environment.getExternalStorageState();
 	   // When external storage is unmounted or has under 1 MB free, the result depends on /flash
 	   // being a writable directory; otherwise it stays true.
 	   if (!(state.equals(Environment.MEDIA_MOUNTED)) || (availableSize < 1024)) {
 	 	  File flashDir = new File("/flash");
 	 	  if (flashDir != null) {
 	 		   if (flashDir.isDirectory() && flashDir.exists() && flashDir.canWrite()) {
 	 			   flag = true;
 	 		   } else {
 	 			   flag = false;
 	 		   }
 	 	   } else {
 	 		   flag = false;
 	 	   }
 	   }
 	   return flag;
    }
    
    /**
	 * 判断文件是否存在
	 */
	public static boolean fileExist(File filePath){
		return filePath.exists();
	}
}
