package cn.velvinor.service.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.velvinor.service.file.ZipUtil;

public class FileUtils {
    /** URL-encodes a request parameter (UTF-8); null gives "". */
    public static String encodeParam(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }

    /** Base64 text of the bytes, flags as android.util.Base64 (2 = no line wrap). */
    public static String encodeToString(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }

    /** Base64 of the text's UTF-8 bytes (data handed to a web page), flags as android.util.Base64. */
    public static String encode(String text, int flags) {
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), flags);
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }

    /** Reverses encode: the UTF-8 text of Base64 data received from a web page. */
    public static String decode(String data) {
        try {
            return new String(Base64.decode(data, Base64.DEFAULT), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }

    public static boolean unzip(String zipPath, String destDir) {
        return ZipUtil.unzip(zipPath, destDir);
    }

    /** The text as UTF-8 into the file (see cn.velvinor.service.file.FileUtils.writeFile). */
    public static boolean saveStringToFile(String text, String path, boolean append) {
        return cn.velvinor.service.file.FileUtils.writeFile(text, path, append);
    }

    /** Copies the stream into the file (parent directories made) and closes it. */
    public static boolean saveStreamToFile(InputStream in, String path, boolean append) {
        return cn.velvinor.service.file.FileUtils.writeStream(in, path, append);
    }

    /** Zips the files and directories (their contents under the directory name) into zipFile. */
    public static void zipFiles(Collection<File> files, File zipFile) throws java.io.IOException {
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File f : files) add(zos, f, f.getName());
        }
    }

    private static void add(ZipOutputStream zos, File f, String name) throws java.io.IOException {
        if (f.isDirectory()) {
            File[] kids = f.listFiles();
            if (kids != null) for (File k : kids) add(zos, k, name + "/" + k.getName());
            return;
        }
        zos.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(f)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) zos.write(buf, 0, n);
        }
        zos.closeEntry();
    }
}
