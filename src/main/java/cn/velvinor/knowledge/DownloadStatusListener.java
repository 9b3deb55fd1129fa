/*
 * Turns download-manager change callbacks into controller side effects, keyed by the tag each
 * download id was started with. The controller registers one instance in downloadInit and shares
 * its download manager, tag map, context and logoUrl with it. downloadLogo sets logoUrl before
 * starting the download that this listener later completes.
 */
package cn.velvinor.knowledge;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.AppConfig;
import cn.velvinor.service.config.ConfigService;
import cn.velvinor.user.UserManager;
import com.readingjoy.downloadmanager.api.DownloadInfo;

import java.util.Map;
import java.util.Map.Entry;

/**
 * Reacts to download changes by the tag DownloadHelper recorded for each id. Beyond acknowledging
 * it, only a "downloadLogo" download with STATUS_SUCCESSFUL has an effect: a broadcast plus a stored logo
 * path.
 */
class DownloadStatusListener implements
    com.readingjoy.downloadmanager.api.DownloadChangeListener {

    final KnowledgeController controller;

    DownloadStatusListener(KnowledgeController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void downloadChanged(Map<Long, DownloadInfo> downloads) {
        // The tag map links a download id to the label passed to start, such as downloadImg,
        // downloadUserLogo or downloadLogo; it is read once per callback.
        Map<Long, String> list = controller.downloadUtil.getTags();
        for (Entry<Long, DownloadInfo> entry : downloads.entrySet()) {
            DownloadInfo info = entry.getValue();
            // Statuses other than successful and failed match no case and are left untouched, so
            // in-progress downloads are only acted on once they finish.
            switch (info.status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    // Acknowledging comes before the tag check, so every successful download is
                    // acknowledged whatever its tag, including the skipped image and user-logo
                    // cases.
                    controller.mDownloadManager.acknowledge(info.id);
                    if (list.get(info.id).equalsIgnoreCase("downloadImg")
                        || list.get(info.id).equalsIgnoreCase(
                            "downloadUserLogo")) {
                        // continue moves on to the next entry; cached images need no follow-up
                        // because cacheImages only checks that the file exists.
                        continue;
                    } else if (list.get(info.id).equalsIgnoreCase("downloadLogo")) {
                         // The broadcast is limited to this app's package; its flag
                         // update_user_logo and url extras carry the logo URL that downloadLogo
                         // stored in logoUrl.
                         if (controller.mContext != null) {
                         Intent intent = new Intent();
                         intent.setPackage(controller.mContext.getPackageName());
                         intent.setAction("android.intent.action.news_action");
                         Bundle bundle = new Bundle();
                         bundle.putString("flag",
                         "update_user_logo");
                         bundle.putString("url", controller.logoUrl);
                         intent.putExtras(bundle);
                         controller.mContext.sendBroadcast(intent);
                         }
                        // The stored avatar path is built the same way as the save path
                        // downloadLogo gave the download, imageCacheDir plus getFileName of
                        // logoUrl.
                        UserManager
                                .saveAvatarPath(AppConfig.imageCacheDir
                                        + ConfigService
                                                .getFileName(controller.logoUrl));
                    } else {
                        continue;
                    }
                    break;
                // STATUS_FAILED is acknowledged and its download removed.
                case DownloadManager.STATUS_FAILED:
                    controller.mDownloadManager.acknowledge(info.id);
                    controller.mDownloadManager.remove(info.id);
                    break;
            }
        }
    }

}
