// Stand-in for the maker's download library (com.readingjoy.downloadmanager), which is not to be had.
// It really downloads (HttpURLConnection, one thread per download) and keeps its records in memory.
package com.readingjoy.downloadmanager.api;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class DownloadManager {
    /** Receives the changed records; each package adapts them to its own listener type. */
    protected interface Sink {
        void changed(Map<Long, DownloadInfo> changed);
    }

    private static final Map<Long, DownloadInfo> RECORDS = new LinkedHashMap<Long, DownloadInfo>();
    private static final List<Object[]> SINKS = new ArrayList<Object[]>(); // {owner, key, sink}
    private static final List<Long> ACKNOWLEDGED = new ArrayList<Long>();
    private static long nextId = System.currentTimeMillis();

    public DownloadManager(ContentResolver resolver, String packageName) {
    }

    protected final void addSink(Object key, Sink sink) {
        synchronized (RECORDS) {
            SINKS.add(new Object[] {this, key, sink});
        }
    }

    public void addListener(Context context, DownloadListener2 listener) {
        addSink(listener, listener::downloadChanged);
    }

    public void addListener(Context context, DownloadChangeListener listener) {
        addSink(listener, listener::downloadChanged);
    }

    /** Copies the records into another package's DownloadInfo type. */
    protected static <T extends DownloadInfo> Map<Long, T> convert(Map<Long, DownloadInfo> in, Supplier<T> maker) {
        Map<Long, T> out = new HashMap<Long, T>();
        for (Map.Entry<Long, DownloadInfo> e : in.entrySet()) {
            T t = maker.get();
            t.copyFrom(e.getValue());
            out.put(e.getKey(), t);
        }
        return out;
    }

    /** Starts downloading url to savePath (a directory when it ends with '/'); returns the download id. */
    public long enqueue(String url, String savePath) {
        final DownloadInfo info = new DownloadInfo();
        synchronized (RECORDS) {
            info.id = ++nextId;
            RECORDS.put(info.id, info);
        }
        info.url = url;
        String name = url.substring(url.lastIndexOf('/') + 1);
        int q = name.indexOf('?');
        if (q >= 0) name = name.substring(0, q);
        info.filePath = savePath.endsWith("/") || new File(savePath).isDirectory()
                ? new File(savePath, name).getPath() : savePath;
        info.tempPath = info.filePath;
        info.status = 1;
        Thread t = new Thread(() -> run(info), "download-" + info.id);
        t.setDaemon(true);
        t.start();
        return info.id;
    }

    private static void run(DownloadInfo info) {
        update(info, 2);
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(info.url).openConnection();
            if (con.getResponseCode() / 100 != 2) throw new java.io.IOException("HTTP " + con.getResponseCode());
            info.totalBytes = info.fileSizeBytes = con.getContentLengthLong();
            File file = new File(info.filePath);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n, last = -1;
                while ((n = in.read(buf)) > 0) {
                    if (!RECORDS.containsKey(info.id)) return; // removed: cancelled
                    out.write(buf, 0, n);
                    info.downloadedBytes += n;
                    if (info.totalBytes > 0) info.progress = (int) (info.downloadedBytes * 100 / info.totalBytes);
                    if (info.progress != last) { last = info.progress; update(info, 2); }
                }
            }
            if (info.totalBytes <= 0) info.totalBytes = info.fileSizeBytes = info.downloadedBytes;
            info.progress = 100;
            update(info, 8);
        } catch (Exception e) {
            update(info, 16);
        }
    }

    private static void update(DownloadInfo info, int status) {
        List<Object[]> sinks;
        synchronized (RECORDS) {
            info.status = status;
            if (!RECORDS.containsKey(info.id) || ACKNOWLEDGED.contains(info.id)) return;
            sinks = new ArrayList<Object[]>(SINKS);
        }
        Map<Long, DownloadInfo> changed = new HashMap<Long, DownloadInfo>();
        changed.put(info.id, info);
        for (Object[] s : sinks) ((Sink) s[2]).changed(changed);
    }

    /** Columns: _id, status, bytes_so_far, total_size, local_filename, uri. */
    public Cursor query(DownloadQuery query) {
        MatrixCursor c = new MatrixCursor(new String[] {"_id", "status", "bytes_so_far", "total_size", "local_filename", "uri"});
        synchronized (RECORDS) {
            for (DownloadInfo i : RECORDS.values()) {
                boolean match = query == null || query.ids == null;
                for (int k = 0; !match && k < query.ids.length; k++) match = query.ids[k] == i.id;
                if (match) c.addRow(new Object[] {i.id, i.status, i.downloadedBytes, i.totalBytes, i.filePath, i.url});
            }
        }
        return c;
    }

    /** Cancels and forgets the downloads; a partly written file is deleted. */
    public void remove(long... ids) {
        for (long id : ids) {
            DownloadInfo info;
            synchronized (RECORDS) {
                info = RECORDS.remove(id);
                ACKNOWLEDGED.remove(Long.valueOf(id));
            }
            if (info != null && info.status != 8 && info.filePath != null) new File(info.filePath).delete();
        }
    }

    /** The caller has handled this download: no more changes are reported for it. */
    public void acknowledge(long id) {
        synchronized (RECORDS) {
            if (!ACKNOWLEDGED.contains(id)) ACKNOWLEDGED.add(id);
        }
    }

    /** Drops every listener added through this manager. */
    public void release(Context context) {
        synchronized (RECORDS) {
            for (int i = SINKS.size() - 1; i >= 0; i--) if (SINKS.get(i)[0] == this) SINKS.remove(i);
        }
    }
}
