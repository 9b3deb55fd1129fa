// Stand-in for the Baidu PCS SDK (obfuscated BaiduPCSClient): with a token, a remote path is a
// path under the folder the system property "disk.standin.root" names; else "not authorised".
package com.baidu.b;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class g {
    /** Baidu's error code for an invalid or missing access token. */
    public static final int ERROR_NOT_AUTHORISED = 110;
    /** Baidu's error code for a path that does not exist. */
    public static final int ERROR_NO_SUCH_PATH = 31066;
    private String accessToken;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    private File local(String remotePath) {
        String root = System.getProperty("disk.standin.root");
        return accessToken == null || root == null ? null : new File(root, remotePath);
    }

    /** Lists a remote folder. */
    public e C(String path, String by, String order) {
        e result = new e();
        result.biX = new e.Status();
        File dir = local(path);
        File[] files = dir != null ? dir.listFiles() : null;
        if (dir == null) {
            result.biX.errorCode = ERROR_NOT_AUTHORISED;
        } else if (files == null) {
            result.biX.errorCode = ERROR_NO_SUCH_PATH;
        } else {
            for (File file : files) {
                d entry = new d();
                entry.biU = file.isDirectory();
                entry.rC = (path.endsWith("/") ? path : path + "/") + file.getName();
                entry.mTime = file.lastModified() / 1000;
                entry.size = file.isDirectory() ? 0 : file.length();
                result.list.add(entry);
            }
        }
        return result;
    }

    /** Downloads a remote file to a local path. */
    public f a(String remotePath, String localPath, j listener) {
        f result = new f();
        File from = local(remotePath);
        if (from == null) {
            result.errorCode = ERROR_NOT_AUTHORISED;
            return result;
        }
        try {
            new File(localPath).getParentFile().mkdirs();
            InputStream in = new FileInputStream(from);
            OutputStream out = new FileOutputStream(localPath);
            byte[] buf = new byte[8192];
            long done = 0;
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
                done += n;
                if (listener != null)
                    listener.a(done, from.length());
            }
            out.close();
            in.close();
        } catch (Exception ex) {
            result.errorCode = ERROR_NO_SUCH_PATH;
        }
        return result;
    }
}
