/*
 * Runs the app's launch screen. It shows a launch picture or GIF and a channel logo, and works out
 * from the intent whether a book should open: a sent book, an online id, or a local file added to
 * the shelf. It also restores user identity and IMSI, and starts first-run, update, recharge and
 * network work. The handler is passed to requestHelper and also carries the delayed LaunchRunnable
 * and EnterBookCityRunnable posts. reportLaunch is the gate that calls PaySdk.pay and posts
 * EnterBookCityRunnable. It waits while either prompt is showing and uses the static inBookCity
 * flag, so it proceeds at most once after a fresh start. The flag is kept in instance state, and a
 * recreated instance that finds it set finishes itself.
 */
package com.miverel.sunshinereader.logo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.BookIdUtil;
import cn.velvinor.bookcity.LaunchPictureManager;
import cn.velvinor.bookcity.ShelfManager;
import cn.velvinor.cloud.CloudAccountTitle;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.cloud.StartTab;
import cn.velvinor.disk.DiskFileUtils;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.paymgr.PaySdk;
import cn.velvinor.paymgr.support.PayLog;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.provider.book.BookUrlStore;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.provider.reader.ReaderNote;
import cn.velvinor.recharge.RechargeHelper;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.service.api.RequestState;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.reading.EpubInfo;
import cn.velvinor.service.reading.EpubParser;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.FullWidthDialog;
import cn.velvinor.ui.member.MemberShelfUtils;
import cn.velvinor.ui.shelf.ShelfUtil;
import cn.velvinor.user.UserManager;
import cn.velvinor.webreader.reader.ReaderMarkType;

import com.ant.liao.GifView;
import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class logo extends IydBaseActivity {

    /**
     * Open modes chosen in onCreate from the launch intent. OPEN_MODE_NONE stays when there is
     * nothing to open or when parsing throws.
     */
    private static final int OPEN_MODE_NONE = 0;
    private static final int OPEN_MODE_BOOKSHELF = 1;
    private static final int OPEN_MODE_ONLINE = 2;
    private static final int OPEN_MODE_SENDBOOK = 3;
    /**
     * Static, so every instance of this activity in the process shares it. reportLaunch sets it,
     * onCreate clears it on a fresh start, and instance state carries it across recreation.
     */
    private static boolean inBookCity = false;
    public static String outBookFromKey = "out_book_from";
    private Bundle intentExtras;
    private Bitmap backgroundBitmap = null;
    private FrameLayout rootLayout;
    private ImageView channelLogoView;
    private LinearLayout channelLogoLayout;
    /**
     * Storage prompt. reportLaunch returns early while it is showing.
     */
    FullWidthDialog customDialog;
    private GifView gifView;
    /**
     * Book to open. It comes from the bookid or id extra, or from the shelf entry of an added
     * local file.
     */
    String bookId;
    int openMode = OPEN_MODE_NONE;
    /**
     * Traffic prompt built by createTrafficDialog. reportLaunch returns early while it is showing.
     */
    AlertDialog trafficDialog;
    /**
     * When true, reportLaunch returns without doing anything.
     */
    boolean suspended = false;
    private ApiRequest requestHelper;
    /**
     * Passed to requestHelper and also used for the delayed LaunchRunnable and
     * EnterBookCityRunnable posts.
     */
    private final Handler handler = new LaunchHandler(this);

    /**
     * Reads rows named USER from a leftover config database and adopts the first non-empty value
     * as the current user. Rows whose groupName is 19 characters long are skipped. Any exception
     * is printed and swallowed, for example a missing column or a null groupName. The finally
     * block closes the cursor and database and then deletes the file, so importConfigDb finds
     * nothing to import on later launches.
     */
    private void importConfigFromDb(File file) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(file, null);

            cursor = db.rawQuery("SELECT * FROM config WHERE name=?",
                    new String[]{"USER"});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String groupName = cursor.getString(cursor.getColumnIndex("groupName"));
                    String value = cursor.getString(cursor.getColumnIndex("value"));
                    if (groupName.length() == 19) {
                        continue;
                    }
                    if (!value.equals("")) {
                        UserManager.setUser(value);
                        // Stops at the first usable value, so later rows never override it.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            if (file != null) {
                // Deleted even after a failed read, so each file is only tried once.
                file.delete();
            }
        }
    }

    /**
     * Starts the Wi-Fi update check only when CloudAccountTitle reports auto upgrade as on.
     */
    private void checkAppUpdate() {
        CloudAccountTitle title = new CloudAccountTitle(this);
        if (title.isAutoUpgradeOn()) {
            startUpdateWifi();
        }
    }

    /**
     * Builds the storage prompt with a single exit button: cancel is hidden and ok is relabelled.
     * It is not shown here; startNetworkCheck calls show().
     */
    private void showSdCardDialog() {
        customDialog = new SdCardDialog(this, this,
                R.layout.customdialog, R.style.CustomDialog);

        TextView titleView = (TextView) customDialog.findViewById(R.id.tv_title);
        titleView.setText(R.string.str_common_prompt);
        TextView messageView = (TextView) customDialog.findViewById(R.id.tv_message);
        messageView.setText(R.string.str_common_sdcard_prompt);
        Button ok = (Button) customDialog.findViewById(R.id.btn_ok);
        Button cancel = (Button) customDialog.findViewById(R.id.btn_cancel);
        ok.setText(R.string.str_common_an_exit);
        cancel.setVisibility(View.GONE);
        ok.setOnClickListener(new ExitClickListener(this));
    }

    /**
     * Takes one of three paths. Without usable storage it only shows the prompt and sends no
     * request. With no stored user it posts the register request. With a user it posts the
     * bind-info check and adds a LaunchRunnable after 2 s, on top of the 5 s one from onCreate.
     * requestHelper must already exist, which is why onCreate calls this after creating it.
     */
    private void startNetworkCheck() {
        if (!checkSdCard()) {
            showSdCardDialog();
            customDialog.show();
        } else if (!hasLoggedUser()) {
            // Set before posting, so the value is in place before any reply reaches the handler.
            RequestState.registerState = 1;
            requestHelper.post("http://z.bookapp.example/mobile/serverx/android/5.8",
                    ApiHelper.buildRegisterParams(), 5432);
        } else {
            requestHelper.post("http://s.bookapp.example/mobile/reader/bs/account/checkBindInfo",
                    ApiHelper.buildUserWhoParams(), 5438);
            scheduleDelayedTask(2000);
        }
    }

    /**
     * An empty stored user counts as logged out. Otherwise the user is also copied into
     * ApiHelper.defaultCode, so that value is set before the bind check is posted.
     */
    private boolean hasLoggedUser() {
        boolean loggedIn = true;
        if (UserManager.getUSER().equals("")) {
            loggedIn = false;
        } else {
            ApiHelper.defaultCode = UserManager.getUSER();
        }
        return loggedIn;
    }

    /**
     * Shows the logo strip only for four channel ids, compared case-insensitively; three of them
     * share one image. Every other channel hides the strip.
     */
    private void updateChannelLogo() {
        String channelId = DeviceInfo.getChannel(ReadingJoyApp.appInstance);
        if (channelId.equalsIgnoreCase("yidongMM#cmiap#APP_ID_PLACEHOLDER_1")) {
            channelLogoLayout.setVisibility(View.VISIBLE);
            channelLogoView.setImageResource(R.drawable.qihu_channel_logo);
        } else if (channelId
                .equalsIgnoreCase("yidongMM#cmiap#APP_ID_PLACEHOLDER_2")) {
            channelLogoLayout.setVisibility(View.VISIBLE);
            channelLogoView.setImageResource(R.drawable.baidu_family_logo);
        } else if (channelId
                .equalsIgnoreCase("yidongMM#cmiap#APP_ID_PLACEHOLDER_3")) {
            channelLogoLayout.setVisibility(View.VISIBLE);
            channelLogoView.setImageResource(R.drawable.baidu_family_logo);
        } else if (channelId
                .equalsIgnoreCase("yidongMM#cmiap#APP_ID_PLACEHOLDER_4")) {
            channelLogoLayout.setVisibility(View.VISIBLE);
            channelLogoView.setImageResource(R.drawable.baidu_family_logo);
        } else {
            channelLogoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early while suspended, while either prompt is showing, or once inBookCity is set.
     * Otherwise it sets inBookCity before anything else, so any later call stops at the check
     * above. It then calls PaySdk.pay with the channel, app id and user, and posts
     * EnterBookCityRunnable 100 ms later.
     */
    final void reportLaunch() {
        if (suspended) {
            return;
        }

        // 当前用户确认流量提示界面
        if (customDialog != null && customDialog.isShowing()) {
            return;
        }
        if (trafficDialog != null && trafficDialog.isShowing()) {
            return;
        }
        if (inBookCity) {
            return;
        }

        inBookCity = true;
        PaySdk.pay(this, "", null, AppConfig.getChannelCode(), UserManager.getAppId(),
                UserManager.getUSER());
        handler.postDelayed(new EnterBookCityRunnable(this), 100l);
    }

    /**
     * Builds the traffic prompt with a checkbox that starts ticked and is handed to the confirm
     * listener. Because it is not cancelable, back does not dismiss it, but BackKeyListener still
     * finishes the activity on back. The dialog is also stored in trafficDialog, so reportLaunch
     * can check whether it is showing.
     */
    private AlertDialog createTrafficDialog() {
        CheckBox checkBox = new CheckBox(this);
        checkBox.setText(R.string.str_net_next_time);
        checkBox.setChecked(true);

        trafficDialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.str_common_prompt))
                .setMessage(
                        getResources().getString(R.string.str_net_traffic_prompt))
                .setView(checkBox).setOnKeyListener(new BackKeyListener(this))
                .setNeutralButton(getResources().getString(R.string.str_common_cancel), new TrafficCancelListener(this))
                .setPositiveButton(getResources().getString(R.string.str_common_btn_ok), new TrafficConfirmListener(this, checkBox))
                .setCancelable(false).create();
        return trafficDialog;
    }

    /**
     * Imports the old config database only when the stored IMSI is empty or shorter than 15
     * characters, and only if the file exists at the app's fixed data path. onCreate calls this
     * before setImsi further down.
     */
    private void importConfigDb() {
        if (UserManager.getIMSI().equals("") || UserManager.getIMSI().length() < 15) {
            File dbFile = new File("/data/data/com.iyd.reader.ReadingJoySWSW.junbo/databases/config.db");
            if (dbFile.exists()) {
                importConfigFromDb(dbFile);
            }
        }
    }

    /**
     * Copies each row from BookUrlStore.queryNotes into NoteStore when a user is set. Only rows
     * with type below 3 are saved, all as NOTE. The desc column fills label, summary and content
     * alike. Any exception ends the import quietly, notes already saved stay, and the cursor is
     * closed in finally.
     */
    private void importNotes() {
        if (UserManager.getUSER() != null && !UserManager.getUSER().equals("")) {
            Cursor notesCursor = null;
            try {
                notesCursor = BookUrlStore.getInstance().queryNotes();
                if (notesCursor != null) {
                    while (notesCursor.moveToNext()) {
                        ReaderNote note = new ReaderNote();
                        note.selectStart = notesCursor.getLong(notesCursor.getColumnIndex("selectstartpos"));
                        note.length = notesCursor.getLong(notesCursor.getColumnIndex("length"));
                        note.setLabel(notesCursor.getString(notesCursor.getColumnIndex("desc")));
                        note.setBookId(CloudUtils.extractBookName(notesCursor.getString(notesCursor.getColumnIndex("bookid"))));
                        note.setBookName(notesCursor.getString(notesCursor.getColumnIndex("bookname")));
                        note.setChapterName(notesCursor.getString(notesCursor.getColumnIndex("chaptername")));
                        note.setChapterIdCloud(notesCursor.getString(notesCursor.getColumnIndex("chapteridcloud")));
                        note.pointCloud = notesCursor.getLong(notesCursor.getColumnIndex("pointcloud"));
                        note.pointCloudEnd = notesCursor.getLong(notesCursor.getColumnIndex("pointcloudend"));
                        note.selectEnd = notesCursor.getLong(notesCursor.getColumnIndex("selectendpos"));
                        note.note = notesCursor.getString(notesCursor.getColumnIndex("remark"));
                        note.localCreateTime = notesCursor.getString(notesCursor.getColumnIndexOrThrow("localcreatetime"));
                        note.noteId = notesCursor.getString(notesCursor.getColumnIndexOrThrow("id"));
                        note.setSummary(notesCursor.getString(notesCursor.getColumnIndex("desc")));
                        note.setContent(notesCursor.getString(notesCursor.getColumnIndex("desc")));
                        int type = notesCursor.getInt(notesCursor.getColumnIndex("type"));
                        if (type < 3) {
                            NoteStore.getInstance().saveNote(note, ReaderMarkType.NOTE, false);
                        }
                    }
                }
            } catch (Exception e) {
                return;
            } finally {
                if (notesCursor != null) {
                    notesCursor.close();
                }
            }
        }
    }

    /**
     * Runs on every launch before identity is restored, so session, balance, VIP and bind data
     * from an earlier run do not carry over. The user id itself is not touched.
     */
    private void clearUserInfo() {
        UserManager.setAccount("");
        UserManager.setToken("");
        UserManager.setSessionId("");
        UserManager.setBindPhone("");
        UserManager.resetBalance();
        UserManager.resetVipState();
        UserManager.resetLoginState();
        UserManager.resetBindState();
    }

    /**
     * Each call adds another post, so onCreate's 5 s post and startNetworkCheck's 2 s post both
     * run.
     */
    final void scheduleDelayedTask(long delayMillis) {
        handler.postDelayed(new LaunchRunnable(this), delayMillis);
    }

    /**
     * Adds a local book file to the shelf and returns whether the book is now there. A null path
     * or a missing file gives false. A book already stored with that path for this user gives true
     * with no second insert. Otherwise a new entry goes into the database and the shelf store. For
     * .epub files the parsed title replaces the file name and the creator goes to epubAuthor,
     * while author always gets the anonymous string.
     */
    private boolean addLocalBook(String bookUrl) {
        if (bookUrl == null) {
            return false;
        } else {
            File bookFile = new File(bookUrl);
            if (!bookFile.exists()) {
                return false;
            } else if (isBookInShelf(bookUrl)) {
                return true;
            } else {
                String bookName = bookFile.getName();
                String author = "";
                if (bookUrl.endsWith(".epub")) {
                    EpubInfo info = EpubParser.parse(bookUrl, AppConfig.epubCachePath);
                    if (info.title != null && info.title.length() != 0) {
                        bookName = info.title;
                    }
                    if (info.creator != null && info.creator.length() != 0) {
                        // Keeps the text after the last '/': "Press/Author" gives
                        // "Author". With no slash, index -1 keeps the whole string.
                        int index = info.creator.lastIndexOf('/');
                        author = info.creator.substring(index + 1);
                    }
                }
                BookDataHelper dao = new BookDataHelper();
                BookEntry entry = new BookEntry();
                entry.bookId = UserManager.newLocalBookId();
                entry.name = bookName;
                entry.author = getResources().getString(R.string.str_common_anonymous);
                entry.bookStatus = getResources().getString(R.string.str_common_local);
                entry.cover = "";
                entry.summary = "";
                entry.sortType = 0;
                entry.url = bookUrl;
                entry.date = System.currentTimeMillis();
                // The first character of this sort key sets sortLetter: a key starting with m
                // gives M, and one starting with 1 gives #.
                entry.category = BookIdUtil.getSortKey(entry.name, 100);
                String first = entry.category.substring(0, 1).toUpperCase();
                if (first.matches("[A-Z]")) {
                    entry.sortLetter = first.toUpperCase();
                } else {
                    entry.sortLetter = "#";
                }
                entry.readPosition = 0;
                entry.epubAuthor = author;
                entry.bookType = 1;
                // Length in bytes, or 0 if the file vanished after the existence check above.
                entry.size = getFileSize(bookUrl);
                entry.tag = "未分类";
                entry.remark = "";
                dao.insertBook(this, UserManager.getUSER(), entry);
                ShelfManager.getInstance(this).addToStore(entry);
                return true;
            }
        }
    }

    /**
     * Returns 0 for a null or empty name or a missing file.
     */
    private long getFileSize(String fileName) {
        if (fileName == null || fileName.equals("")) {
            return 0;
        } else {
            File file = new File(fileName);
            return file.exists() ? file.length() : 0;
        }
    }

    private boolean isBookInShelf(String bookUrl) {
        BookEntry book = findBookByPath(bookUrl);
        return (book != null);
    }

    /**
     * Free space in KB is available blocks times block size divided by 1024; for example, 2000
     * blocks of 4096 bytes give 8000 KB. Storage counts as usable when it is mounted with at least
     * 1024 KB free. Otherwise a writable /flash directory is accepted instead.
     */
    private boolean checkSdCard() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdcardDir.getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getAvailableBlocks();
        long availSize = blockCount * blockSize / 1024;
        boolean sdCard = true;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || availSize < 1024) {
            File f = new File("/flash");
            if (f != null && f.isDirectory() && f.exists() && f.canWrite()) {
                sdCard = true;
            } else {
                sdCard = false;
            }
        }
        return sdCard;
    }

    /**
     * Uses the launch picture only while LaunchPictureManager reports it valid and a bitmap was
     * loaded in onCreate; gifView must already be looked up. A GIF is streamed from picturePath
     * into gifView, falling back to the default background if the file is gone. Other formats
     * become the background bitmap and gifView is hidden. An OutOfMemoryError is printed and the
     * background is left as it was.
     */
    private void setupBackground(FrameLayout parent) {
        try {
            if (LaunchPictureManager.isInValidPeriod(this) && backgroundBitmap != null) {
                if (LaunchPictureManager.isGifFormat()) {
                    gifView.setVisibility(View.VISIBLE);
                    File file = new File(LaunchPictureManager.picturePath);
                    FileInputStream fileInputStream = null;
                    try {
                        fileInputStream = new FileInputStream(file);
                        gifView.setGifImage(fileInputStream);
                        gifView.setGifImageType(com.ant.liao.GifImageType.COVER);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        parent.setBackgroundResource(R.drawable.logo_default);
                    }
                } else {
                    gifView.setVisibility(View.GONE);
                    parent.setBackgroundDrawable(new BitmapDrawable(this.getResources(), backgroundBitmap));
                }
            } else {
                parent.setBackgroundResource(R.drawable.logo_default);
                gifView.setVisibility(View.GONE);
            }
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }
    }

    /**
     * Looks up by path and current user, so the same file stored under another user is not found.
     * Null or empty paths return null without a database query.
     */
    private BookEntry findBookByPath(String bookUrl) {
        if (bookUrl == null || bookUrl.equals("")) {
            return null;
        } else {
            BookDataHelper dao = new BookDataHelper();
            return dao.getBookByUrlAndUser(this, bookUrl, UserManager.getUSER());
        }
    }

    /**
     * Writes TAG_TAB 0 for the shelf start tab and 1 for the web one. Any other start tab leaves
     * the bundle unchanged.
     */
    final void saveTabState(Bundle savedInstanceState) {
        CloudAccountTitle accountTitle = new CloudAccountTitle(this);
        StartTab tabState = accountTitle.getStartTab();
        if (tabState == StartTab.SHELF) {
            savedInstanceState.putInt("TAG_TAB", 0);
        } else if (tabState == StartTab.WEB){
            savedInstanceState.putInt("TAG_TAB", 1);
        }
    }

    /**
     * Does nothing when the app has no update manager. Otherwise it passes this client's version
     * name and code together with an UpdateResultListener.
     */
    private void startUpdateWifi() {
        UpdateResultListener listener = new UpdateResultListener(this);
        String verName = DeviceInfo.getClientVersion(this);
        int verCode = DeviceInfo.getVersionCode(this);
        if (ReadingJoyApp.getUpdateMgr() != null) {
            ReadingJoyApp.getUpdateMgr().openUpdateAppWifi(102, verName, verCode, AppConfig.updateChannel, listener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Clears pending download ids and broadcasts finish requests to the reader activities
        // before the base onCreate. setPackage keeps both broadcasts inside this app.
        new MemberShelfUtils();
        MemberShelfUtils.clearDownloadIds(this);
        new ShelfUtil();
        ShelfUtil.clearDownloadIds(this);
        Intent finishWebReader = new Intent(
                "iyd.action.finish_webreader_activity");
        finishWebReader.setPackage(this.getPackageName());
        this.sendBroadcast(finishWebReader);
        Intent finishReader = new Intent("iyd.action.finish_reader_activity");
        finishReader.setPackage(this.getPackageName());
        this.sendBroadcast(finishReader);
        // Loaded before the layout so setupBackground can use it; onDestroy recycles it.
        backgroundBitmap = LaunchPictureManager.loadBitmap();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logo);
        rootLayout = (FrameLayout) findViewById(R.id.LinearLayout01);
        channelLogoView = (ImageView) findViewById(R.id.iv_channel_logo);
        channelLogoLayout = (LinearLayout) findViewById(R.id.channel_logo_layout);
        gifView = (GifView) findViewById(R.id.gifView);

        // Needs the views looked up just above, gifView in particular.
        setupBackground(rootLayout);
        updateChannelLogo();
        DiskFileUtils.prepare();


        // sendbook "true" takes priority. Otherwise a non-empty bookid, or else the id extra,
        // opens online; the assignment inside the condition stores id in bookId. Otherwise a local
        // file from the intent data is added and opened from the shelf by its stored id. Any
        // exception leaves openMode as set so far, and the launch goes on.
        try {
            intentExtras = getIntent().getExtras();
            Uri fileUri = getIntent().getData();
            String localBookUrl = null;
            if (fileUri != null) {
                localBookUrl = fileUri.getPath();
            }
            if (intentExtras != null) {
                bookId = intentExtras.getString("bookid");
                if ("true".equals(intentExtras.getString("sendbook"))) {
                    openMode = OPEN_MODE_SENDBOOK;
                } else if (!TextUtils.isEmpty(bookId)
                        || !TextUtils.isEmpty(bookId = intentExtras.getString("id"))) {
                    openMode = OPEN_MODE_ONLINE;
                } else if (addLocalBook(localBookUrl)) {
                    BookEntry book = findBookByPath(localBookUrl);
                    if (book != null) {
                        bookId = book.bookId;
                        openMode = OPEN_MODE_BOOKSHELF;
                    }
                }
            } else if (addLocalBook(localBookUrl)) {
                BookEntry book = findBookByPath(localBookUrl);
                if (book != null) {
                    bookId = book.bookId;
                    openMode = OPEN_MODE_BOOKSHELF;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        PayLog.setLogLevelByCode("012301232");

        ScreenUtil.init(this);

        clearUserInfo();
        DeviceInfo deviceInfo = new DeviceInfo(ReadingJoyApp.appInstance);
        boolean dbRet = deviceInfo.storeScreenSize(ScreenUtil.getScreenWidth(),
                ScreenUtil.getScreenHeight());
        // If the screen size cannot be stored, a storage error toast is shown and finish() is
        // called.
        if (!dbRet) {
            ToastUtil.createFromText("数据库读写异常，请检查内存是否充足", Toast.LENGTH_LONG).show();
            finish();
        }

        importConfigDb();

        // A saved bundle means this is a recreation: if the earlier instance had already set the
        // flag in reportLaunch, this one closes. A fresh start clears the static flag so
        // reportLaunch can run again.
        if (savedInstanceState != null) {
            inBookCity = savedInstanceState.getBoolean("isInBookCity");
            if (inBookCity) {
                finish();
            }
        } else {
            inBookCity = false;
        }

        if (!AppConfig.isAvailable()) {
            ToastUtil.createFromResource(R.string.str_neterror_nonet, Toast.LENGTH_LONG).show();
        }

        // Must exist before startNetworkCheck below, which posts through it.
        requestHelper = new ApiRequest(this, handler);

        // First-run work happens once, because the flag is written false before the note import
        // and before the thread starts.
        if (ReadingJoyApp.sysService.getBoolean("Optionisfirstinit", true)) {
            ReadingJoyApp.sysService.putBoolean("Optionisfirstinit", false);
            importNotes();
            if (AppConfig.getInstance() != null) {
                AppConfig.getInstance().prepareFirstRun();
                Thread thread = new Thread(new FirstInitRunnable(this));
                thread.start();
            }
        }

        // Note data at version 5 or lower is upgraded on a background thread.
        int currentNoteVer = ReadingJoyApp.sysService.getInt("note_version", 0);
        if (currentNoteVer <= 5) {
            Thread thread = new Thread(new NoteUpgradeRunnable(this));
            thread.start();
        }

        // Two separate one-time defaults: the system service and the customstyle preferences each
        // get the default background index the first time their own Bg_updata flag is false.
        if (!ReadingJoyApp.sysService.getBoolean("Bg_updata", false)) {
            ReadingJoyApp.sysService.putBoolean("Bg_updata", true);
            ReadingJoyApp.sysService.putInt("backId", AppConfig.defaultBackgroundIndex);
        }
        SharedPreferences mPrefs = this.getSharedPreferences("customstyle", Context.MODE_PRIVATE);
        Boolean Bg_updata = mPrefs.getBoolean("Bg_updata", false);
        if (!Bg_updata) {
            SharedPreferences.Editor ed = mPrefs.edit();
            ed.putBoolean("Bg_updata", true);
            ed.putInt("buttonSelectedIndex", AppConfig.defaultBackgroundIndex);
            ed.commit();
        }

        if (AppConfig.getInstance() != null) {
            AppConfig.getInstance().setListener(null);
        }

        rootLayout.setOnClickListener(new LogoClickListener(this));

        // Resolves the IMSI only when the telephony service exists. With no subscriber id, a
        // stored value starting with nosim_ maps to a user id, which becomes current. Any other
        // stored value replaces the empty id and is stored again. A null id then falls back to the
        // default IMSI before setImsi, while an empty one stays empty.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = deviceInfo.getSubscriberId();

        if (telephonyManager != null) {
            if (imsi == null || imsi.equals("")) {
                String nosimImsi = UserManager.getStoredImsi();
                if (nosimImsi != null && nosimImsi.startsWith("nosim_")) {
                    String userId = UserManager.getUserByImsi(nosimImsi);
                    if (userId != null && !userId.equals("")) {
                        UserManager.setUser(userId);
                    }
                } else {
                    if (nosimImsi != null) {
                        imsi = nosimImsi;
                    }

                    UserManager.setStoredImsi(imsi);
                }
            }

            if (imsi == null) {
                imsi = UserManager.getDefaultImsi();
            }
            UserManager.setImsi(imsi);
        }

        // Shown when the stored flag reads "true", and before any reportLaunch call below, so
        // reportLaunch sees it showing. Failures to show it are ignored.
        if (ReadingJoyApp.sysService.getString("LookNFeelshowtips", "false").equals("true")) {
            try {
                createTrafficDialog().show();
            } catch (Exception e) {
            }
        }

        // Posted whichever path startNetworkCheck takes, so a LaunchRunnable runs even when no
        // request is sent.
        scheduleDelayedTask(5000L);

        startNetworkCheck();

        checkAppUpdate();
        LaunchPictureManager.checkLaunchPicture();

        // Requests recharge data when nothing is cached or the cache has expired; a fresh cache
        // sends nothing.
        RechargeHelper rechargeTask = new RechargeHelper();
        if (!rechargeTask.hasCache()) {
            rechargeTask.request("ucRecharge");
        } else if (rechargeTask.isCacheExpired()) {
            rechargeTask.request("ucRecharge");
        }

        // reportLaunch still returns early if a prompt shown above is on screen.
        if (UserManager.shouldOpenBookCity()) {
            reportLaunch();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulled after recycling so a second pass cannot recycle it again.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the launch screen cannot be left with back. Other keys go to
        // the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Later getIntent calls see the new intent, but the open mode worked out in onCreate is
        // not recomputed.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Same rule as in onCreate: a restored instance whose flag was set by reportLaunch
        // finishes.
        inBookCity = savedInstanceState.getBoolean("isInBookCity");
        if (inBookCity) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the static flag so a recreated instance can tell whether reportLaunch had already
        // passed its gate.
        outState.putBoolean("isInBookCity", inBookCity);
    }
}
