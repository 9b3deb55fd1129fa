/*
 * Fetches a book package in two passes of downloadPackage. The first pass, with no packageData
 * yet, posts the query and passes this downloader, the request and the callback to a
 * DownloadHandler on the main looper. The second pass reads the reply: it asks for an order,
 * fails, or enqueues the file in DownloadManager. A listener then reports progress and, when the
 * download ends, save unpacks the zip and registers the book. request.downloadId is guarded by the
 * request's monitor, and BookDownloadManager.downloadIds holds each enqueued id until it ends.
 */
package cn.velvinor.bookdownload.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.manager.BookDownloadManager;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.service.api.BookInfo;
import cn.velvinor.ui.member.MemberShelfUtils;
import cn.velvinor.ui.shelf.ShelfUtil;
import cn.velvinor.user.UserManager;

import com.readingjoy.downloadmanager.api.DownloadInfo;
import com.readingjoy.downloadmanager.api.DownloadListener2;
import com.readingjoy.downloadmanager.api.DownloadManager;

/**
 * Fetches a book package: first asks the server for the package (reply {"url": ...}), then downloads
 * the file into the book's directory (work_dir 1: the member library).
 */
public class PackageDownloader {
    static final String PACKAGE_URL = "http://z.reader.example/mobile/serverx/android/5.8";

    /**
     * Null or empty messages are not written.
     */
    public static void log(String msg) {
        if (msg != null && msg.length() > 0)
            ReadingJoyApp.logService.writeLog("[COMMON]", "[DEBUG]", "PackageDownloader->" + msg, false);
    }

    public void downloadPackage(final Context context, final DownloadRequest request, final DownloadCallback callback) {
        // packageData null means the server has not been asked yet. This pass only posts the query
        // and returns without enqueuing anything.
        if (request.packageData == null) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", "158"));
            // Null request fields are sent as empty strings.
            params.add(new BasicNameValuePair("user", orEmpty(UserManager.getUSER())));
            params.add(new BasicNameValuePair("bookid", orEmpty(request.bookId)));
            params.add(new BasicNameValuePair("chapterid", orEmpty(request.chapterId)));
            params.add(new BasicNameValuePair("packorder", orEmpty(request.packOrder)));
            params.add(new BasicNameValuePair("all", request.downloadAll ? "1" : "0"));
            params.add(new BasicNameValuePair("ref", orEmpty(request.referer)));
            Handler handler = new DownloadHandler(this, Looper.getMainLooper(), request, context, callback);
            new ApiRequest(context, handler).post(PACKAGE_URL, params, 158);
            return;
        }
        String url;
        try {
            JSONObject reply = new JSONObject(request.packageData);
            JSONArray unpaid = reply.optJSONArray("unpaid");
            // Orders only when the url is absent and unpaid has entries. {"unpaid":["c1"]} calls
            // onOrder, {"url":"u","unpaid":["c1"]} still downloads, and {} throws in getString and
            // ends in onFailed.
            if (!reply.has("url") && unpaid != null && unpaid.length() > 0) {
                callback.onOrder(request);
                return;
            }
            url = reply.getString("url");
        } catch (Exception e) {
            callback.onFailed(request);
            return;
        }
        // Member-library books (workDir 1) go to the group directory. All others go to the regular
        // book directory.
        String dir = request.workDir == 1 ? AppConfig.getGroupBookDirectory(request.bookId) : AppConfig.getBookDir(request.bookId);
        final DownloadManager dm = new DownloadManager(context.getContentResolver(), context.getPackageName());
        // The listener gets every changed download, so it acts only on the one whose id matches
        // this request.
        dm.addListener(context, (DownloadListener2) (Map<Long, DownloadInfo> changed) -> {
            for (DownloadInfo info : changed.values()) {
                // Shares the request's monitor with the enqueue block below. An event arriving
                // before enqueue returns waits until downloadId is set and onStarted has run, so
                // progress never precedes started.
                synchronized (request) { // reported only once enqueue has given the id and "started" went out
                    if (info.id != request.downloadId) continue;
                }
                if (info.status == android.app.DownloadManager.STATUS_RUNNING) {
                    callback.onProgress(request, info.progress, info.downloadedBytes, info.totalBytes);
                } else if (info.status == android.app.DownloadManager.STATUS_SUCCESSFUL || info.status == android.app.DownloadManager.STATUS_FAILED) {
                    // On a terminal status the listener is released and the id leaves the shared
                    // set. savePath is set even when the download failed.
                    dm.release(context);
                    BookDownloadManager.downloadIds.remove(info.id);
                    request.savePath = dir;
                    // A failed status never reaches save, because the && short-circuits. A
                    // successful download still ends in onFailed when unpacking or registration
                    // throws.
                    if (info.status == android.app.DownloadManager.STATUS_SUCCESSFUL && save(request, info.filePath, dir)) callback.onComplete(request); else callback.onFailed(request);
                }
            }
        });
        synchronized (request) {
            // The id joins BookDownloadManager.downloadIds, the set the service's cancel receiver
            // also removes from.
            request.downloadId = dm.enqueue(url, dir);
            BookDownloadManager.downloadIds.add(request.downloadId);
            callback.onStarted(request);
        }
    }

    /**
     * Unpacks the package (chapter files and chapters.txt) into the book's directory, where the
     * readers look for them, puts the book on the shelf with that directory as its url and records
     * the chapters (BookDownloadManager.syncBookInfo). The zip is removed afterwards.
     */
    static boolean save(DownloadRequest request, String zipPath, String dir) {
        // The finally block clears this flag whether save returns true or false.
        BookDownLoadUtil.setSaveState(request.bookId, true);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            new File(dir).mkdirs();
            byte[] b = new byte[8192];
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Only the last path segment of each entry is kept, so entries in subfolders land
                // directly in dir and same-named entries overwrite each other.
                File out = new File(dir, new File(e.getName()).getName());
                try (OutputStream o = new FileOutputStream(out)) {
                    for (int n; (n = zip.read(b)) > 0; ) o.write(b, 0, n);
                }
            }
            // The zip is deleted only after every entry was written. An exception above leaves it
            // in place.
            new File(zipPath).delete();
            JSONObject data = new JSONObject(request.packageData);
            BookInfo book = new BookInfo();
            book.bookId = request.bookId;
            // A reply without a name falls back to the book id as the title.
            book.name = data.optString("name", request.bookId);
            book.author = data.optString("author");
            book.bookStatus = "buy";
            // Member books go on the member shelf, others on the purchased shelf. In both branches
            // the stored url is rewritten only when an entry exists and differs from dir.
            if (request.workDir == 1) {
                MemberShelfUtils.addToShelf(book);
                BookDao dao = new BookDao();
                BookEntry entry = dao.getBook(ReadingJoyApp.appInstance, request.bookId, UserManager.getUSER());
                if (entry != null && !dir.equals(entry.url)) {
                    entry.url = dir;
                    dao.updateBook(ReadingJoyApp.appInstance, UserManager.getUSER(), entry);
                }
            } else {
                ShelfUtil.addPurchasedBook(book);
                BookDataHelper helper = new BookDataHelper();
                BookEntry entry = helper.getBook(ReadingJoyApp.appInstance, request.bookId, UserManager.getUSER());
                if (entry != null && !dir.equals(entry.url)) {
                    entry.url = dir;
                    helper.updateBook(ReadingJoyApp.appInstance, UserManager.getUSER(), entry);
                }
            }
            // Registers the chapters under the same workDir that chose the directory.
            cn.velvinor.bookcity.BookDownloadManager.getInstance().syncBookInfo(book, null, request.workDir);
            return true;
        } catch (Exception e) {
            log("save: " + e);
            return false;
        } finally {
            BookDownLoadUtil.setSaveState(request.bookId, false);
        }
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
