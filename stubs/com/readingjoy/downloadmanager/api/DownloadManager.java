// Stand-in for the maker's download library (com.readingjoy.downloadmanager), which is not to be had.
// It really downloads (HttpURLConnection, one thread per download) and keeps its records in memory.
// A download is written under a ".temp" folder beside its target (tempPath) and moved to filePath when
// done. A listener hears of the downloads its manager started, on the main thread as through a content
// observer; one added after such a download started learns its current state there too.
package com.readingjoy.downloadmanager.api;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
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
    private final List<Long> started = new ArrayList<Long>();

    public DownloadManager(ContentResolver resolver, String packageName) {
    }

    protected final void addSink(Object key, Sink sink) {
        Object[] entry = {this, key, sink};
        List<DownloadInfo> current = new ArrayList<DownloadInfo>();
        synchronized (RECORDS) {
            SINKS.add(entry);
            for (Long id : started) if (RECORDS.containsKey(id)) current.add(copy(RECORDS.get(id)));
        }
        for (DownloadInfo info : current) deliver(info, Collections.singletonList(entry));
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
            started.add(info.id);
        }
        info.url = url;
        String name = url.substring(url.lastIndexOf('/') + 1);
        int q = name.indexOf('?');
        if (q >= 0) name = name.substring(0, q);
        info.filePath = savePath.endsWith("/") || new File(savePath).isDirectory()
                ? new File(savePath, name).getPath() : savePath;
        File target = new File(info.filePath);
        info.tempPath = new File(new File(target.getAbsoluteFile().getParentFile(), ".temp"), target.getName()).getPath();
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
            File file = new File(info.tempPath);
            file.getParentFile().mkdirs();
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
            File done = new File(info.filePath);
            done.delete();
            if (!file.renameTo(done)) throw new java.io.IOException("cannot move to " + done);
            info.tempPath = info.filePath;
            info.progress = 100;
            update(info, 8);
        } catch (Exception e) {
            update(info, 16);
        }
    }

    private static void update(DownloadInfo info, int status) {
        DownloadInfo now;
        synchronized (RECORDS) {
            info.status = status;
            now = copy(info);
        }
        deliver(now, null);
    }

    private static DownloadInfo copy(DownloadInfo info) {
        DownloadInfo c = new DownloadInfo();
        c.copyFrom(info);
        return c;
    }

    /**
     * Tells the sinks (when null, all of the manager that started it) of the record's state on the main
     * thread, unless it was removed or acknowledged by then.
     */
    private static void deliver(final DownloadInfo info, final List<Object[]> only) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<Object[]> sinks;
            synchronized (RECORDS) {
                if (!RECORDS.containsKey(info.id) || ACKNOWLEDGED.contains(info.id)) return;
                sinks = new ArrayList<Object[]>(only == null ? SINKS : only);
                sinks.removeIf(s -> !((DownloadManager) s[0]).started.contains(info.id));
            }
            Map<Long, DownloadInfo> changed = new HashMap<Long, DownloadInfo>();
            changed.put(info.id, info);
            for (Object[] s : sinks) ((Sink) s[2]).changed(changed);
        });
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
            if (info != null && info.status != 8 && info.tempPath != null) new File(info.tempPath).delete();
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
