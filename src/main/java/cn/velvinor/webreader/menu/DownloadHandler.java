/*
 * Turns a font-download API reply into a tracked background download for the font panel. The
 * handler receives message 999 from the request built in FontMenuFragment and parses the JSON for
 * the font URL and name. It checks sysService for a download id already stored under that name and
 * still active, and starts a new download into the font folder only if there is none. A new
 * download registers a FontDownloadListener and records its id, which the next reply consults, so
 * a repeated request shows a notice instead of a second download.
 */
package cn.velvinor.webreader.menu;

import android.widget.Toast;
import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookdownload.manager.BookDownloadManager;
import cn.velvinor.tabview.download.DownloadHelper;
import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQuery;

import org.json.JSONObject;

/**
 * Created with the no-argument Handler constructor, so it uses the looper of the thread that
 * builds the fragment; the fragment reference is used to reach the host activity.
 */
class DownloadHandler extends Handler
{

    final FontMenuFragment fragment;

    DownloadHandler(FontMenuFragment fontmenufragment)
    {
        super();
        fragment = fontmenufragment;
    }

    public void handleMessage(Message message)
    {
        // Any exception, such as JSONException from a missing "url" or "name" key or unparsable
        // text, is caught below and dropped without a toast.
        try {
            switch (message.what) {
                case 999:
                    // Only arg1 == 1 is parsed; any other value shows the str_neterror toast.
                    if (message.arg1 == 1) {
                        String result = message.obj.toString();
                        if (result != null) {

                            JSONObject json = new JSONObject(result);
                            String fontUrl = json.getString("url");
                            String fontName = json.getString("name");

                            // This escaped name is rewritten to the spelling held in fontNames[2],
                            // so the sysService key and the listener's name match the list item
                            // that RefreshFontItemRunnable later looks up.
                            if (fontName.equals("\u65b9\u6b63\u4e66\u5b8b")){
                                fontName = "\u65b9\u6b63\u65b0\u4e66\u5b8b";
                            }
                            Activity activity = fragment.getHostActivity();

                            final DownloadManager downloadManager = new DownloadManager(activity.getContentResolver(), activity.getPackageName());
                            boolean isRunning = false;
                            /**
                             * 检查是否有该项字体的下载
                             */
                            Long storedDownloadId = ReadingJoyApp.sysService.getLong(fontName, 0L);

                            Cursor cursor = downloadManager.query(new DownloadQuery().setFilterById(storedDownloadId.longValue()));
                            if (cursor != null && cursor.moveToNext()) {
                                int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                                // Status 1 or 2 counts as an active download; any other status, or
                                // no row at all, lets a new download start.
                                if (status == 1 || status == 2) {
                                    isRunning = true;
                                }
                            }
                            // Closed on both paths, so the cursor is released whether or not a row
                            // was found.
                            if (cursor != null) {
                                cursor.close();
                            }

                            if (!isRunning) {

                                ToastUtil.createFromText("\u5b57\u4f53\u5f00\u59cb\u4e0b\u8f7d\uff0c\u8bf7\u5230\u901a\u77e5\u680f\u67e5\u770b", Toast.LENGTH_SHORT).show();

                                DownloadHelper downloadHelper = new DownloadHelper(downloadManager);
                                downloadHelper.setNotify(true);
                                //下载保存目录
                                String downloadFilePath = AppConfig.fontDir;

                                // Registered before the download starts; it carries fontName so
                                // its progress and completion updates can find the matching list
                                // item.
                                downloadManager.addListener(activity, new FontDownloadListener(this, downloadManager, activity, fontName));

                                // start returns the new id, which is added to the shared
                                // BookDownloadManager.downloadIds and saved under the font name,
                                // so the status check above finds it next time.
                                long downloadId = downloadHelper.setUrl(fontUrl).setSavePath(downloadFilePath).start("bookdownload", true);
                                BookDownloadManager.downloadIds.add(Long.valueOf(downloadId));
                                ReadingJoyApp.sysService.putLong(fontName, downloadId);
                            } else {
                                ToastUtil.createFromText("\u6b63\u5728\u4e0b\u8f7d\u4e2d\uff0c\u8bf7\u5230\u901a\u77e5\u680f\u67e5\u770b", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            ToastUtil.createFromResource(R.string.str_neterror_nonet, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ToastUtil.createFromResource(R.string.str_neterror, Toast.LENGTH_SHORT).show();
                    }

                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            //ignore
        }
    }
}
