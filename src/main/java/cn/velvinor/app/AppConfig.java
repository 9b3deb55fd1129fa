package cn.velvinor.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.service.iydsys.DeviceInfo;

/**
 * Paths, server and channel settings of the app. All folders lie under {@link #appDir} on the
 * external storage and end with "/". The single instance ({@link #getInstance()}) loads the
 * preset books on the first run.
 */
public class AppConfig {

    public static final String ACTION_BOOK_NO_CHAPTER = "iyd.action.book_no_chapter";

    /** Root of the external storage, where the file browser starts. */
    public static final String defaultPath = Environment.getExternalStorageDirectory().getPath() + "/";
    public static final String appDir = defaultPath + "iyd/";
    public static final String dataPath = appDir + ".data/";
    /** Downloaded books, one folder per book id: bookRoot + id + ".iyd/". */
    public static final String bookRoot = appDir + "books/";
    /** Books of the member shelf (work_dir 1). */
    public static final String memberBookRoot = appDir + ".books/";
    /** Imported and transferred book files, by file name. */
    public static final String bookDir = appDir + "import/";
    public static final String sendBookDir = appDir + "sendbook/";
    public static final String downloadDir = appDir + "download/";
    public static final String fontDir = appDir + "fonts/";
    public static final String customFontDir = fontDir + "custom/";
    public static final String cacheDir = appDir + "cache/";
    public static final String epubCachePath = cacheDir + "epub/";
    public static final String imageCacheDir = cacheDir + "images/";
    public static final String imageDir = appDir + "images/";
    public static final String coverDir = appDir + "covers/";
    public static final String customBgDir = appDir + "bg/";
    public static final String customBgPath = customBgDir + "custom_bg.jpg";
    /** The crop screen writes the picked picture straight to the custom background (backed up first). */
    public static final String cropImagePath = customBgPath;
    public static final String customBgBackupPath = customBgDir + "custom_bg_backup.jpg";
    public static final String picBgPath = customBgDir + "pic_bg.jpg";
    public static final String notesDir = appDir + "notes/";
    public static final String notesUrl = "file://" + notesDir + "notes.html";
    public static final String noteHelpPath = "file://" + notesDir + "help.html";
    public static final String snapshotDir = appDir + "snapshot/";
    public static final String htmlDir = appDir + "html/";
    public static final String knowledgeFilePath = appDir + "knowledge/";
    public static final String shareDataPath = dataPath + "share.txt";
    public static final String logFile = appDir + "log.txt";

    public static final String updateChannel = "iyd";
    public static final String updateAppKey = "iyd_reader";
    public static final int defaultBackgroundIndex = 0;

    private static final String SERVER_URL = "http://s.bookapp.example/";

    private static AppConfig instance;
    /** Cache of getValue: the meta-data read from metaDataOwner. */
    private static ReadingJoyApp metaDataOwner;
    private static Bundle metaData;

    private final Context context;
    private Handler listener;

    private AppConfig(Context context) {
        this.context = context;
    }

    static void init(Context context) {
        instance = new AppConfig(context.getApplicationContext());
    }

    public static AppConfig getInstance() {
        return instance;
    }

    /** The handler told about each preset book that was asked for. */
    public void setListener(Handler handler) {
        this.listener = handler;
    }

    /** First run: loads the preset books in the background. */
    public void prepareFirstRun() {
        new HandlerLoadThread(this, listener).start();
    }

    /** The kind of books the user likes (user guide). */
    public void setLikeChoice(int choice) {
        ReadingJoyApp.sysService.putInt("like_choice", choice);
    }

    /** Starts the download of a preset book; tells the handler (what = 0, obj = id). */
    public void loadBook(String bookId, Handler handler) {
        Intent intent = new Intent(context, BookDownloadService.class);
        intent.putExtra("bookid", bookId);
        context.startService(intent);
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(0, bookId));
        }
    }

    /** True when a network connection is up. */
    public static boolean isAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork() {
        if (ReadingJoyApp.appInstance == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) ReadingJoyApp.appInstance
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static String getChannelCode() {
        return DeviceInfo.getChannel(ReadingJoyApp.appInstance);
    }

    public static String getMerchantId() {
        return getValue("merchant_id");
    }

    /** A value from the manifest's meta-data, or the key itself when there is none. */
    public static String getValue(String key) {
        try {
            Bundle meta = getMetaData();
            if (meta != null && meta.get(key) != null) {
                return String.valueOf(meta.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    /** The manifest's meta-data (null when there is none), read once per application instance. */
    private static synchronized Bundle getMetaData() throws PackageManager.NameNotFoundException {
        ReadingJoyApp app = ReadingJoyApp.appInstance;
        // Without an app the lookup fails on every call, and getValue answers the key.
        if (app == null || app != metaDataOwner) {
            ApplicationInfo ai = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA);
            metaData = ai.metaData;
            metaDataOwner = app;
        }
        return metaData;
    }

    /** Base URL of the app's own server; pages under it get no common parameters. */
    public static String getServerUrl() {
        return SERVER_URL;
    }

    /** Channel builds may hide the reader's style options; this build shows them. */
    public static boolean hideStyleOptions() {
        return false;
    }

    public static boolean isMoreMenuDisabled() {
        return false;
    }

    /** Root of the downloaded books. */
    public static String getBookDir() {
        return bookRoot;
    }

    /** Root of the member books. */
    public static String getAltBookDir() {
        return memberBookRoot;
    }

    /** Folder of one downloaded book (chapters, imported file). */
    public static String getBookDir(String bookId) {
        return bookRoot + bookId + ".iyd/";
    }

    /** Folder of one member book. */
    public static String getGroupBookDirectory(String bookId) {
        return memberBookRoot + bookId + ".iyd/";
    }

    /** Folder an epub book is unpacked into. */
    public static String getEpubBookDir(String bookId) {
        return bookRoot + bookId + ".epub/";
    }

    /** Bookmark key of a book. */
    public static String getBookmarkPath(String bookId) {
        return getBookDir(bookId) + "bookmark";
    }

    /** Id of a book file without a server id, from its name and size. */
    public static String buildUmdId(String name, long size) {
        return "umd_" + name + "_" + size;
    }

    /** Last part of a path or URL. */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        int q = url.indexOf('?');
        String path = q >= 0 ? url.substring(0, q) : url;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Dotted form of an IPv4 address as WifiInfo gives it (little-endian). */
    public static String formatIpAddress(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >>> 24) & 0xff);
    }
}
