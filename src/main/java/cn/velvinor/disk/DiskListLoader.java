package cn.velvinor.disk;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.fileimport.FileInfo;
import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for asynchronously loading cloud-disk file listings on
 * behalf of the disk-list UI. Results are sent to the given handler.
 */
public class DiskListLoader {
    /**
     * Shared with ListResultHandler, which reads both fields. A second call before the first reply
     * overwrites the path and the handler.
     */
    static String filePath = null;
    private static Handler listHandler = new ListResultHandler();
    static Handler resultHandler = null;

    /**
     * Requests a Kuaipan file listing for the given remote path.
     *
     * @param filePath  remote file path
     * @param handler   handler to notify when the listing is ready
     * @param request   the Kuaipan API object
     */
    public static void loadKuaipanFiles(
            final String filePath,
            final Handler handler,
            final com.iyd.kuaipansdk.openApi.KuaipanApi request
    ) {
        if (!AppConfig.isAvailable()) {
            ToastUtil.createFromResource(R.string.str_neterror_nonet, Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty path or a null request returns silently, after the network check and before any
        // state changes.
        if (TextUtils.isEmpty(filePath) || request == null) return;
        DiskListLoader.filePath = filePath;
        DiskListLoader.resultHandler = handler;
        // The handler gets 789 before the request is made.
        handler.sendEmptyMessage(789);
        // Replies go to listHandler, which remaps them and forwards the result to resultHandler.
        request.requestFileList(DiskListLoader.listHandler, 2, filePath);
    }

    /**
     * Kicks off a background listing of a directory on a worker thread,
     * posting the result to {@code handler}.
     *
     * @param dirPath the directory to list
     * @param handler receives the {@link List}&lt;{@link FileInfo}&gt;
     */
    public static void loadSinaFiles(final String dirPath, final Handler handler) {
        if (!AppConfig.isAvailable()) {
            ToastUtil.createFromResource(R.string.str_neterror_nonet, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(dirPath)) return;
        // Starts empty; the thread fills it in place before posting.
        List<FileInfo> files = new ArrayList<>();
        SinaListThread listThread = new SinaListThread(dirPath, files, handler);
        listThread.start();
        // Sent after the thread has started, unlike the other two loaders, which send it first.
        handler.sendEmptyMessage(789);
    }

    /**
     * Kicks off a background listing of a Baidu cloud directory,
     * posting the result to {@code handler}.
     *
     * @param dirPath the remote directory path
     * @param handler receives the {@link List}&lt;{@link FileInfo}&gt;
     */
    public static void loadBaiduFiles(final String dirPath, final Handler handler) {
        if (!AppConfig.isAvailable()) {
            ToastUtil.createFromResource(R.string.str_neterror_nonet, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(dirPath)) return;
        handler.sendEmptyMessage(789);
        com.baidu.b.g baiduClient = new com.baidu.b.g();
        // Uses the token saved under "diskBaiduAccessToken", or null if none was ever stored.
        baiduClient.setAccessToken(
                ReadingJoyApp.sysService.getString("diskBaiduAccessToken", null)
        );
        // Each call gets a fresh client, and the listing runs on a new thread.
        new Thread(new BaiduPathListRunnable(baiduClient, dirPath, handler)).start();
    }
}
