/*
 * Extracts each zip entry under a destination directory, first checking the entry's canonical path
 * against the directory's. It returns false on the first error or out-of-place entry.
 */
package cn.velvinor.service.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {
    /** Extracts the zip (e.g. an epub) into destDir; entries leaving destDir are refused. */
    public static boolean unzip(String zipPath, String destDir) {
        try (ZipFile zip = new ZipFile(zipPath)) {
            // Canonical forms resolve ".." and symbolic links, so the check compares real
            // locations. Path.startsWith compares whole name elements, so /a/bc does not count as
            // inside /a/b.
            File root = new File(destDir).getCanonicalFile();
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                File out = new File(root, entry.getName()).getCanonicalFile();
                // One entry outside the root stops the whole extraction with false; entries
                // already written stay on disk.
                if (!out.toPath().startsWith(root.toPath())) return false;
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are made because an archive may list a file before its directory entry,
                // or give no directory entry at all.
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
