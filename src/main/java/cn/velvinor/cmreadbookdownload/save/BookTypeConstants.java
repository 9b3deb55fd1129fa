package cn.velvinor.cmreadbookdownload.save;

import android.os.Handler;

import java.io.File;

import cn.velvinor.app.AppConfig;
import cn.velvinor.bookcity.BookDownloadManager;
import cn.velvinor.cmreadbookdownload.download2.DownloadTask;
import cn.velvinor.service.api.ChapterInfo;
import cn.velvinor.service.file.FileUtils;
import cn.velvinor.service.file.ZipUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shelf statuses of books from the carrier's reading base (CM), and the unpacking of their downloads
 * into the book directory, whose chapters are then recorded and listed in its list.iyd2 for the readers.
 * Unpacking runs on its own thread and answers the handler with what 1 (done, result.url set to the
 * book directory) or 2 (failed).
 */
public class BookTypeConstants {
    /** A complete CM book. */
    public static final String FULL_BOOK = "cm_full";
    /** A CM book still being written (serialised). */
    public static final String SERIAL_BOOK = "cm_serial";
    /** A CM magazine or comic. */
    public static final String CM_MAGAZINE = "cm_magazine";
    /** A server book delivered as one package rather than through the CM SDK. */
    public static final String STATUS_PACKAGE = "package";

    /** Unpacks a downloaded .meb book (a zip) into the book's directory. */
    public void unzipBook(final String filePath, final SaveInfo saveInfo, final Handler handler, final SaveResult result) {
        new Thread(() -> {
            String dir = AppConfig.getBookDir(saveInfo.bookId);
            boolean ok = filePath != null && ZipUtil.unzip(filePath, dir);
            if (ok) {
                BookDownloadManager.getInstance().syncBookInfo(saveInfo.bookInfo, null, 0);
                result.bookId = saveInfo.bookId;
                result.url = dir;
                new File(filePath).delete();
            }
            handler.sendEmptyMessage(ok ? 1 : 2);
        }).start();
    }

    /**
     * Stores one chapter as <book dir><chapterId>.iyd2: the chapter text the SDK returned (its
     * chapterJson's "chapterInfo"), recorded under its name and order, or else the downloaded package
     * unpacked there.
     */
    public void unzipChapter(final DownloadTask task, final SaveResult result, final Handler handler) {
        new Thread(() -> {
            String dir = AppConfig.getBookDir(task.bookId);
            String path = dir + task.chapterId + ".iyd2";
            boolean ok = false;
            if (task.chapterJson != null) {
                try {
                    ok = FileUtils.writeFile(new JSONObject(task.chapterJson).getString("chapterInfo"), path, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ChapterInfo chapter = new ChapterInfo();
                chapter.chapterId = task.chapterId;
                chapter.name = task.chapterName;
                chapter.order = task.order;
                BookDownloadManager.getInstance().addMissingChapters(task.bookId, new ChapterInfo[] {chapter}, 0);
            } else {
                ok = task.savePath != null && ZipUtil.unzip(task.savePath, dir);
            }
            if (ok) {
                BookDownloadManager.getInstance().syncBookInfo(task.bookInfo, null, 0);
                result.bookId = task.bookId;
                result.chapterId = task.chapterId;
                result.url = dir;
            }
            handler.sendEmptyMessage(ok ? 1 : 2);
        }).start();
    }
}
