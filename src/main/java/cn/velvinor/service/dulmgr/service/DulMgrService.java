/*
 * Runs transfer tasks off the main thread. Before the service is started with a task's id, the
 * task must already be in runningTasks, which getRunningTasks exposes. onStartCommand then spawns
 * a thread for run, and run saves the task through TaskDao before and after the transfer body and
 * reports to the task's callback. A transfer is stopped by removing the task from the map and
 * setting its paused flag; both loops poll stopped() before each buffer write. The end state
 * decides which notification message and which failure report follow.
 */
package cn.velvinor.service.dulmgr.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import cn.velvinor.service.dulmgr.DulTaskManager;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.database.TaskDao;
import cn.velvinor.service.dulmgr.task.DownloadTask;

/**
 * Runs the tasks DulTaskManager starts (extras task_id, isBG), one thread each: type 10 downloads the url
 * into savePath + fileName (resuming a paused file), type 11 posts the files and parameters as
 * multipart/form-data and keeps the reply in uploadResult. Foreground tasks drive the notification
 * (messages 324 shown, 323 progress, 325 done, 326 stopped).
 */
public class DulMgrService extends Service {
    public static final Lock lock = new ReentrantLock();
    /**
     * Shared by the worker threads, which remove finished tasks, and by the static stop methods
     * that any caller may use, hence a concurrent map.
     */
    private static final Map<String, DownloadTask> runningTasks = new ConcurrentHashMap<String, DownloadTask>();

    /**
     * Returns the live map, not a copy, so callers register a task here before starting the
     * service.
     */
    public static Map<String, DownloadTask> getRunningTasks() {
        return runningTasks;
    }

    public static void removeDownloadTask(String id) {
        stop(id);
    }

    public static void removeUploadTask(String id) {
        stop(id);
    }

    /**
     * Removing the task and setting its paused flag makes the running loop end with 132 at its
     * next buffer; an id that is not in the map does nothing.
     */
    private static void stop(String id) {
        DownloadTask task = runningTasks.remove(id);
        if (task != null) task.setPaused(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an id that is not in runningTasks starts nothing. String.valueOf turns
        // a missing extra into the string "null".
        final DownloadTask task = intent == null ? null : runningTasks.get(String.valueOf(intent.getStringExtra("task_id")));
        if (task != null) new Thread(() -> run(task), "dulmgr-" + task.getTaskId()).start();
        // START_NOT_STICKY: if the process is killed, the system does not restart the service with
        // a null intent.
        return START_NOT_STICKY;
    }

    private void run(DownloadTask task) {
        DulTaskManager manager = DulTaskManager.getInstance(getApplicationContext());
        TaskDao dao = TaskDao.getInstance(getApplicationContext());
        // The callback stored on the task comes first, then the one registered with the manager
        // for this id. A null callback means no callbacks are made.
        DownloadCallback cb = task.getDulMgrCallback() != null ? task.getDulMgrCallback() : manager.getCallback(task.getTaskId());
        boolean upload = task.getTaskType() == 11;
        // Clears a pause left over from an earlier run; otherwise the loop would stop on its first
        // buffer.
        task.setPaused(false);
        task.setStartTime(System.currentTimeMillis());
        task.setTaskState(upload ? 129 : 128);
        // Inserts the row on a task's first run and updates it on later runs, so run itself adds
        // at most one row per id.
        if (dao.getTaskById(task.getTaskId()) == null) dao.insertTask(task); else dao.updateTask(task);
        if (cb != null) cb.onTaskAdded(task);
        show(manager, 324, task);
        int end;
        try {
            end = upload ? upload(task, cb, manager) : download(task, cb, manager);
        } catch (Exception e) {
            // Any exception from the network or file code becomes the failure state, 63 for
            // uploads and 56 for downloads, so the task is still saved and removed below.
            end = upload ? 63 : 56;
        }
        task.setTaskState(end);
        // Only the two completion states get a completion time; 132 and the failure states do not.
        if (end == 130 || end == 134) task.setCompleteTime(System.currentTimeMillis());
        dao.updateTask(task);
        // Removed after the save. Once the task is out of the map, stop() no longer reaches it.
        runningTasks.remove(task.getTaskId());
        if (end == 56 || end == 63) manager.notifyTaskStatus(task.isBG(), end, task);
        // Completion shows 325, while pause and failure both show 326.
        show(manager, end == 130 || end == 134 ? 325 : 326, task);
        if (cb != null) cb.onTaskChanged(task);
    }

    private static void show(DulTaskManager manager, int what, DownloadTask task) {
        if (!task.isBG()) manager.dispatchMessage(Message.obtain(null, what, task));
    }

    /**
     * Polled once per buffer, so a pause or cancel takes effect within one 8 KB read.
     */
    private static boolean stopped(DownloadTask task, DownloadCallback cb) {
        return task.isPaused() || (cb != null && cb.isCancelled(task));
    }

    /**
     * Each report goes both to the notification (foreground tasks only) and to the callback.
     */
    private static void progress(DulTaskManager manager, DownloadTask task, DownloadCallback cb) {
        show(manager, 323, task);
        if (cb != null) cb.onTaskChanged(task);
    }

    /** Returns the end state: 130 done, 132 paused, 56 failed. */
    private int download(DownloadTask task, DownloadCallback cb, DulTaskManager manager) throws Exception {
        File file = new File(task.getDownloadSavePath() + task.getFileName());
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        // Resumes only when the file exists and some progress was recorded. The offset is the
        // file's length on disk, not completeSize. Example: a 3000-byte partial file sends Range:
        // bytes=3000-.
        long done = file.exists() && task.getCompleteSize() > 0 ? file.length() : 0;
        HttpURLConnection con = (HttpURLConnection) new URL(task.getUrl()).openConnection();
        if (done > 0) con.setRequestProperty("Range", "bytes=" + done + "-");
        int code = con.getResponseCode();
        // A 200 means the server ignored the range and is sending the whole file, so the offset
        // drops to 0 and the file is overwritten (append only when done > 0). A 206 keeps the
        // offset; any other status fails with 56.
        if (code == 200) done = 0;
        else if (code != 206) {
            con.disconnect();
            return 56;
        }
        long length = con.getContentLengthLong();
        // The total is the offset plus the remaining length, e.g. 3000 + 7000 = 10000. An unknown
        // length stays -1 until the end.
        task.setTotalSize(length < 0 ? -1 : done + length);
        try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
            byte[] buf = new byte[8192];
            long last = 0;
            for (int n; (n = in.read(buf)) > 0; ) {
                if (stopped(task, cb)) {
                    // The saved size equals what is on disk, which matches the file length the
                    // next run resumes from.
                    task.setCompleteSize(done);
                    return 132;
                }
                out.write(buf, 0, n);
                done += n;
                task.setCompleteSize(done);
                // Reports about every 64 KB rather than every buffer. Example: with full 8192-byte
                // reads, the eighth read reaches 65536 and reports. On a resume, last starts at 0
                // while done starts at the offset, so the first report comes sooner.
                if (done - last >= 64 * 1024) {
                    last = done;
                    progress(manager, task, cb);
                }
            }
        }
        // Without a Content-Length, the total becomes the number of bytes written.
        if (task.getTotalSize() < 0) task.setTotalSize(done);
        return 130;
    }

    /** Returns the end state: 134 done (reply in uploadResult), 132 stopped, 63 failed. */
    private int upload(DownloadTask task, DownloadCallback cb, DulTaskManager manager) throws Exception {
        String boundary = "----dulmgr" + System.currentTimeMillis();
        HttpURLConnection con = (HttpURLConnection) new URL(task.getUrl()).openConnection();
        con.setDoOutput(true);
        // Chunked streaming sends the body as it is written instead of buffering it whole. The
        // upload never sets a total size.
        con.setChunkedStreamingMode(8192);
        con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        long sent = 0;
        long last = 0;
        try (OutputStream out = con.getOutputStream()) {
            // Text fields go first, each as its own part. Null parameters are skipped, but a null
            // file map throws below and ends as 63.
            if (task.getParameters() != null) {
                for (Map.Entry<String, String> p : task.getParameters().entrySet()) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey()
                            + "\"\r\n\r\n" + p.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            for (Map.Entry<String, String> f : task.getFilePath().entrySet()) {
                File file = new File(f.getValue());
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes("UTF-8"));
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        // Stops mid-body with 132. The try closes the output stream, and no reply
                        // is read.
                        if (stopped(task, cb)) return 132;
                        out.write(buf, 0, n);
                        sent += n;
                        // Counts only file bytes, not part headers, and keeps adding across files.
                        task.setCompleteSize(sent);
                        if (sent - last >= 64 * 1024) {
                            last = sent;
                            progress(manager, task, cb);
                        }
                    }
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The closing boundary carries a trailing "--" to end the multipart body.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
        // Any 2xx status counts as success; the rest fail with 63.
        if (con.getResponseCode() / 100 != 2) {
            con.disconnect();
            return 63;
        }
        try (InputStream in = con.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            // The whole reply is decoded as UTF-8 and kept on the task.
            task.setUploadResult(body.toString("UTF-8"));
        }
        return 134;
    }
}
