// Stand-in for the Sina VDisk SDK (obfuscated API): with a linked session, listings and downloads
// serve the Baidu stand-in's local folder; else every call fails.
package com.e.b;

import com.e.b.a.c;

import java.util.ArrayList;

public class e<T> {
    private final com.baidu.b.g disk = new com.baidu.b.g();

    public e(T session) {
        if (session instanceof com.e.a.a_2 && ((com.e.a.a_2) session).isLinked())
            disk.setAccessToken("local-sina-account");
    }

    /** Metadata of a path, with its children in byM. */
    public f a(String path, String hash, boolean list, boolean includeDeleted) throws c {
        com.baidu.b.e listing = disk.C(path, "name", "asc");
        if (listing.biX.errorCode != 0)
            throw new c("Sina disk listing failed: " + listing.biX.errorCode);
        f folder = new f();
        folder.biU = true;
        folder.rC = path;
        folder.byM = new ArrayList<f>();
        for (com.baidu.b.d entry : listing.list) {
            f child = new f();
            child.biU = entry.biU;
            child.rC = entry.rC;
            child.md5 = entry.rC;
            child.byD = new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", java.util.Locale.US).format(new java.util.Date(entry.mTime * 1000));
            child.size = String.valueOf(entry.size);
            folder.byM.add(child);
        }
        return folder;
    }

    /** Downloads a remote file to a local path. */
    public void a(String path, String localPath) throws c {
        if (disk.a(path, localPath, null).errorCode != 0)
            throw new c("Sina disk download failed");
    }
}
