/*
 * Helpers for the transfer manager: turning request parameters into a map, choosing and preparing
 * directories that end in '/', naming files from urls, and mapping task state numbers to display
 * labels.
 */
package cn.velvinor.service.dulmgr.util;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.http.NameValuePair;

import cn.velvinor.app.AppConfig;

public class PathUtils {
    public static Map<String, String> toParamMap(List<NameValuePair> params) {
        Map<String, String> map = new HashMap<String, String>();
        // A null list gives an empty map; when names repeat, the last value wins.
        if (params != null) for (NameValuePair p : params) map.put(p.getName(), p.getValue());
        return map;
    }

    /** The app's external (else internal) cache directory, ending in '/'. */
    public static String getDefaultCachePath(Context context) {
        java.io.File dir = context.getExternalCacheDir();
        // Falls back to the internal cache when getExternalCacheDir returns null, i.e. when
        // external storage is not available.
        if (dir == null) dir = context.getCacheDir();
        return dir.getPath() + "/";
    }

    /** A save directory with a trailing '/', created when missing. */
    public static String resolveSavePath(String path) {
        if (!path.endsWith("/")) path = path + "/";
        // The path is returned whether or not the directories could be made; a null path throws.
        new java.io.File(path).mkdirs();
        return path;
    }

    /** Last path segment of the url, without its query. */
    public static String fileNameFromUrl(String url) {
        // A null url throws NullPointerException here, before AppConfig is called.
        return AppConfig.getFileName(Objects.requireNonNull(url));
    }

    public static String getStateText(int state) {
        // 128 and 131 share a label, as do 129 and 133; any state not listed gives an empty
        // string.
        switch (state) {
            case 128: return "正在下载";
            case 129: return "正在上传";
            case 130: return "下载完成";
            case 131: return "正在下载";
            case 132: return "已暂停";
            case 133: return "正在上传";
            case 134: return "上传完成";
            case 56: return "下载失败";
            case 63: return "上传失败";
            default: return "";
        }
    }
}
