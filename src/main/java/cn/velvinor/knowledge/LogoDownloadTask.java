/*
 * Timer task that caches a favorite's user logo and image. Each non-empty URL maps to a file in
 * the image cache directory named by the URL's MD5. A download through the presenter's shared
 * download utility starts only when that file does not exist yet.
 */
package cn.velvinor.knowledge;

import cn.velvinor.service.util.Md5Utils;
import java.io.File;
import java.util.TimerTask;

import cn.velvinor.app.AppConfig;
import cn.velvinor.provider.favorite.FavoriteBase;
import cn.velvinor.service.util.FileUtils;

class LogoDownloadTask extends TimerTask {
    final KnowledgePresenter host;

    private final FavoriteBase item;

    LogoDownloadTask(KnowledgePresenter host, FavoriteBase item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public void run() {
        String userLogo = item.userLogo;
        String urlImage = item.imageUrl;
        // contentEquals("") means an empty URL is skipped just like a null one.
        if (userLogo != null && !userLogo.contentEquals("")) {
            File file = new File(AppConfig.imageCacheDir+ Md5Utils.getMD5String(userLogo));
            if (!file.exists()) {
                // Both downloads use the same downloadUtil and are told apart only by the start
                // tag, downloadUserLogo or downloadImg.
                host.downloadUtil.setUrl(userLogo).
                        setSavePath(AppConfig.imageCacheDir + Md5Utils.getMD5String(userLogo)).
                        start("downloadUserLogo", false);

            }
        }
        if (urlImage != null && !urlImage.contentEquals("")) {
            File file = new File(AppConfig.imageCacheDir+ Md5Utils.getMD5String(urlImage));
            if (!file.exists()) {
                host.downloadUtil.setUrl(urlImage).
                        setSavePath(AppConfig.imageCacheDir + Md5Utils.getMD5String(urlImage)).
                        start("downloadImg", false);
            }
        }
    }
}
