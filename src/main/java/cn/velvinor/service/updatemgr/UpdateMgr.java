/*
 * Keeps one app-wide instance that runs update checks and patch downloads on worker threads and
 * posts every callback to the main looper. check stores the server's JSON, stamped with checkTime,
 * under prefs update_patch. updateApp reads that stored patch back through getPatch, so nothing
 * downloads until a check has succeeded. The volatile download field marks the running download
 * and is also its cancel signal. cancelUpdate clears it, and the copy loop returns at its next
 * buffer.
 */
package cn.velvinor.service.updatemgr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.updatemgr.bean.Patch;
import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;
import cn.velvinor.service.updatemgr.utils.JsonUtil;
import cn.velvinor.service.updatemgr.utils.MyNotificationManager;
import cn.velvinor.service.updatemgr.utils.SystemUtil;
import cn.velvinor.service.util.FileUtils;

/**
 * App update: asks the update server for the newest patch {build, cmd force|optional, updateMethod, url, md5},
 * keeps it (prefs update_patch, with checkTime) and downloads/installs it. Results go to
 * UpdateMgrCallback.checkUpdateResult(sequence, status, code, build): status 4 checked with code 22 forced
 * update, 21 optional update, 20 up to date; status 1 check or download failed; status 10 download finished
 * (see MyNotificationManager). updateApp reports a forced update (4, 22) again once its install is offered.
 */
public class UpdateMgr {
    static final String CHECK_URL = "http://update.reader.example/mobile/update/check";
    private static UpdateMgr instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Thread download;

    private UpdateMgr(Context context) {
        // Holds the application context when there is one, so the singleton does not keep a
        // caller's activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UpdateMgr getInstance(Context context) {
        // Only the first caller's context is used; contexts passed later are ignored.
        if (instance == null) instance = new UpdateMgr(context);
        return instance;
    }

    public void checkUpdateApp(int sequence, String version, String channel, String appKey, UpdateMgrCallback cb) {
        // Compares against the installed versionCode from DeviceInfo rather than a value the
        // caller passes.
        check(sequence, "version=" + enc(version) + "&channel=" + enc(channel) + "&key=" + enc(appKey), DeviceInfo.getVersionCode(context), cb);
    }

    public void checkUpdateAppInfo(int sequence, String versionName, int versionCode, UpdateMgrCallback cb) {
        check(sequence, "version=" + enc(versionName) + "&build=" + versionCode, versionCode, cb);
    }

    /** Turns on checking for updates (on Wi-Fi) and checks now. */
    public void openUpdateAppWifi(int sequence, String version, int versionCode, String channel, UpdateMgrCallback cb) {
        ReadingJoyApp.sysService.putBoolean("update_wifi", true);
        check(sequence, "version=" + enc(version) + "&build=" + versionCode + "&channel=" + enc(channel), versionCode, cb);
    }

    public void closeUpdateAppWifi() {
        ReadingJoyApp.sysService.putBoolean("update_wifi", false);
    }

    /** The patch of the last check, or null. */
    public Patch getPatch(Context context) {
        String json = ReadingJoyApp.sysService.getString("update_patch", "");
        return json.length() == 0 ? null : JsonUtil.getPatch(json);
    }

    public long getUpdateAlertTime() {
        return ReadingJoyApp.sysService.getLong("update_alert_time", 0L);
    }

    public boolean isDownloading() {
        return download != null;
    }

    /** Downloads the stored patch into dir; when it is complete and its md5 matches, offers the install. */
    public void updateApp(final int sequence, boolean silent, String sessionId, int build, final String dir,
            final UpdateMgrCallback cb) {
        final Patch patch = getPatch(context);
        // Returns without any callback when there is no stored patch or url, when the installed
        // build is not older, or when a download is running. For example, build 120 against patch
        // 121 proceeds, and 121 against 121 returns.
        if (patch == null || patch.getUrl() == null || build >= patch.getBuild() || download != null) return;
        // Set before the thread starts, so it is recorded even if the download then fails.
        ReadingJoyApp.sysService.putLong("update_alert_time", System.currentTimeMillis());
        Thread t = new Thread(() -> {
            File apk = new File(dir, SystemUtil.getFileName(patch.getUrl()));
            try {
                String cache = dir.endsWith("/") ? dir : dir + "/";
                if (!SystemUtil.isDownloaded(cache, patch.getUrl(), patch.getMd5())) {
                    apk.getParentFile().mkdirs();
                    HttpURLConnection con = (HttpURLConnection) new URL(patch.getUrl()).openConnection();
                    try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            // Stops when cancelUpdate has cleared the field or another thread owns
                            // it. The return goes through finally without any callback.
                            if (download != Thread.currentThread()) return;
                            out.write(buf, 0, n);
                        }
                    }
                    // A file that fails the md5 check after download throws. The catch then
                    // deletes it and reports status 1.
                    if (!SystemUtil.isDownloaded(cache, patch.getUrl(), patch.getMd5())) throw new IOException("md5");
                }
                main.post(() -> {
                    MyNotificationManager.getInstance(context).createSilenceNotify(sequence, patch,
                            patch.getUrl(), apk.getParent() + "/", apk.getName(), cb);
                    if (cb != null && "force".equalsIgnoreCase(patch.getCmd()))
                        cb.checkUpdateResult(sequence, 4, 22, patch.getBuild());
                });
            } catch (Exception e) {
                apk.delete();
                if (cb != null) main.post(() -> cb.checkUpdateResult(sequence, 1, 0, patch.getBuild()));
            } finally {
                // Clears only its own mark, so a download started after a cancel keeps its mark.
                if (download == Thread.currentThread()) download = null;
            }
        }, "update-download");
        // Set before start so the thread's first ownership check sees itself.
        download = t;
        t.start();
    }

    public void cancelUpdate() {
        // Only signals; the thread notices at its next buffer read.
        download = null;
    }

    private void check(final int sequence, final String query, final int build, final UpdateMgrCallback cb) {
        new Thread(() -> {
            // These defaults are what a failed check reports: status 1, code 0, build -1.
            int status = 1, code = 0, newBuild = -1;
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(CHECK_URL + "?" + query).openConnection();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = con.getInputStream()) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                }
                JSONObject json = new JSONObject(body.toString("UTF-8"));
                // The stamp goes into the stored JSON so a later Patch carries the time of this
                // check.
                json.put("checkTime", System.currentTimeMillis());
                ReadingJoyApp.sysService.putString("update_patch", json.toString());
                Patch patch = JsonUtil.getPatch(json.toString());
                newBuild = patch.getBuild();
                status = 4;
                // Installed build 120 with server build 120 gives 20. Build 121 with cmd "Force"
                // gives 22, matched case-insensitively, and any other cmd gives 21. A negative
                // build never gives 20.
                code = build >= 0 && newBuild <= build ? 20 : "force".equalsIgnoreCase(patch.getCmd()) ? 22 : 21;
            } catch (Exception e) {
                status = 1;
            }
            final int s = status, c = code, b = newBuild;
            if (cb != null) main.post(() -> cb.checkUpdateResult(sequence, s, c, b));
        }, "update-check").start();
    }

    private static String enc(String s) {
        return FileUtils.encodeParam(s);
    }
}
