package cn.velvinor.app;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.velvinor.cmreadbookdownload.download2.CMPackageDownloader;
import cn.velvinor.service.updatemgr.UpdateMgr;
import cn.velvinor.service.updatemgr.utils.SystemUtil;
import cn.velvinor.service.util.DensityUtil;

import com.obletec.sdk.ObleTec;

/**
 * The application. Holds the process-wide singletons: the app itself, the system preferences and
 * the logger.
 */
public class ReadingJoyApp extends Application {

    public static ReadingJoyApp appInstance;
    /** The app's committing preferences ("sys"). */
    public static AppPrefs sysService;
    public static AppLog logService;
    /** When set, the next connectivity change is ignored by the auto sync. */
    public static boolean ignoreNextNetworkChange = false;
    /** The reader checks for an app update once per process. */
    public static boolean checkUpdateOnStart = true;

    private ExecutorService taskExecutor;
    private ExecutorService syncExecutor;
    private ExecutorService backgroundExecutor;

    @Override
    public void onCreate() {
        super.onCreate();
        appInstance = this;
        sysService = new AppPrefs(getSharedPreferences("sys", Context.MODE_PRIVATE));
        logService = new AppLog(sysService.getBoolean("log_enabled", false));
        AppConfig.init(this);
        // Shelf covers and share images load through Universal Image Loader.
        if (!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited())
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                    com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));
    }

    public static UpdateMgr getUpdateMgr() {
        return appInstance == null ? null : UpdateMgr.getInstance(appInstance);
    }

    /** Drops the China Mobile reading SDK token, so it is asked for again. */
    public static void clearSSOAuthentication() {
        ObleTec.mSDK_access_token = null;
    }

    public static void requestAccessToken() {
        CMPackageDownloader.registerObleTec();
    }

    public int getScreenWidth() {
        return SystemUtil.getScreenWidth(this);
    }

    public int dipToPx(int dip) {
        return DensityUtil.dipToPx(this, dip);
    }

    /** Marks the cloud data of the (new) user for syncing: 1 = sync pending, 0 = done. */
    public void setCloudSyncState(int state) {
        sysService.putInt("cloud_sync_state", state);
    }

    public synchronized ExecutorService getTaskExecutor() {
        if (taskExecutor == null) {
            taskExecutor = Executors.newSingleThreadExecutor();
        }
        return taskExecutor;
    }

    public synchronized ExecutorService getSyncExecutor() {
        if (syncExecutor == null) {
            syncExecutor = Executors.newSingleThreadExecutor();
        }
        return syncExecutor;
    }

    public synchronized ExecutorService getBackgroundExecutor() {
        if (backgroundExecutor == null) {
            backgroundExecutor = Executors.newSingleThreadExecutor();
        }
        return backgroundExecutor;
    }
}
