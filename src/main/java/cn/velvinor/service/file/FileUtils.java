/*
 * Writes strings, byte arrays or streams to files and forwards unzipping to ZipUtil. Every write
 * goes through writeStream, and failures come back as false rather than as exceptions.
 */
package cn.velvinor.service.file;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {
    public static byte[] toBytes(String s) {
        // Always UTF-8, whatever the platform default.
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static boolean writeBytes(byte[] data, String path, boolean append) {
        return writeStream(new ByteArrayInputStream(data), path, append);
    }

    public static boolean writeFile(String text, String path, boolean append) {
        return writeBytes(toBytes(text), path, append);
    }

    /** Copies the stream into the file (parent directories made) and closes it. */
    public static boolean writeStream(InputStream in, String path, boolean append) {
        File f = new File(path);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        // Binding the caller's stream in the try closes it on every path, including failures.
        // append chooses between extending and replacing the file.
        try (InputStream is = in; OutputStream out = new FileOutputStream(f, append)) {
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean unzip(String zipPath, String destDir) {
        return ZipUtil.unzip(zipPath, destDir);
    }
}
