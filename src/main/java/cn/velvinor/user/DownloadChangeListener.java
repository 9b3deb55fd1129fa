/*
 * Reacts to status changes of the avatar downloads that the view starts. A finished download is
 * acknowledged and its path is stored as the avatar. A news_action broadcast then carries the
 * pending logo URL, and the image is shown through a runnable posted to the view's handler. A
 * failed download is acknowledged and removed.
 */
package cn.velvinor.user;

import android.content.Intent;
import android.os.Bundle;

import com.readingjoy.downloadmanager.core.DownloadInfo;
import com.readingjoy.downloadmanager.core.DownloadListener2;

import java.util.Map;

/**
 * Each entry with status 8 is taken as the finished avatar. Entries with status 16 are
 * discarded.
 */
class DownloadChangeListener implements DownloadListener2
{
    final UserInfoView owner;

    DownloadChangeListener(UserInfoView view)
    {
        this.owner = view;
    }

    @Override
    public void downloadChanged(Map<Long, DownloadInfo> values) {
        for (Map.Entry entry : values.entrySet()) {
            DownloadInfo item = (DownloadInfo) entry.getValue();
            if (item.status == 8) {
                this.owner.mDownloadManager.acknowledge(item.id);

                UserManager.saveAvatarPath(item.filePath);

                Intent intent = new Intent();
                intent.setAction("android.intent.action.news_action");
                Bundle data = new Bundle();
                data.putString("flag", "update_user_logo");
                // pendingLogoUrl holds the URL most recently passed to a download by loadAvatar,
                // so every completion reports that one URL.
                data.putString("url", this.owner.pendingLogoUrl);
                intent.putExtras(data);

                if (owner.mContext != null) {
                    owner.mContext.sendBroadcast(intent);
                }

                // Posted so showImage runs on the thread that owns the view's handler.
                owner.postRunnable(new LogoLoadRunnable(this, item));
            }
            else if (item.status == 16) {
                this.owner.mDownloadManager.acknowledge(item.id);
                this.owner.mDownloadManager.remove(item.id);
            }
        }
    }
}
