package cn.velvinor.service.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.updatemgr.utils.ResourceUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/** Image names used by the shelf and the user page, resolved to loader uris, files and bitmaps. */
public class ConfigService {
    private static final ConfigService instance = new ConfigService();

    public static ConfigService getInstance() {
        return instance;
    }

    /** "drawable://<id>" of the app drawable with that name, or null when there is none. */
    public static String getImageUri(String name) {
        int id = ResourceUtil.getDrawableId(ReadingJoyApp.appInstance, name);
        return id == 0 ? null : "drawable://" + id;
    }

    /** Last path segment of a url, without its query: the name a download of it is cached under. */
    public static String getFileName(String url) {
        return url == null ? null : AppConfig.getFileName(url);
    }

    /** A cover file was rewritten: drop its old bitmap from the image loader's memory cache. */
    public static void setCoverPath(String path) {
        if (path != null && ImageLoader.getInstance().isInited())
            MemoryCacheUtils.removeFromCache("file://" + path, ImageLoader.getInstance().getMemoryCache());
    }

    public Bitmap loadBitmap(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }
}
