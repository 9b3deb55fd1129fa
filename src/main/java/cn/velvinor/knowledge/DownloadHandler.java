/*
 * Handles the replies to the offline download's list requests, keyed by msg.what values 0, 1 and
 * 2. A reply with arg1 == 1 carries JSON text in obj. It is parsed, added to the pending items and
 * stored with the matching CollectionManager save. Cases 0 and 1 then call requestLatest or
 * requestHotRank. Any other arg1 calls stopDownload.
 */
package cn.velvinor.knowledge;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import cn.velvinor.provider.book.CollectionManager;
import cn.velvinor.provider.favorite.FavoriteBase;

class DownloadHandler extends Handler {

    final KnowledgeOfflineDownload download;

    DownloadHandler(KnowledgeOfflineDownload owner) {
        this.download = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (msg.arg1 == 1) {
                    ArrayList<FavoriteBase> list = download.parseItems(msg.obj.toString());
                    download.addPendingItems(list);
                    CollectionManager.getInstance().saveLatest(list);
                    download.requestLatest();
                } else {
                    download.stopDownload();
                }
                break;
            case 1:
                if (msg.arg1 == 1) {
                    ArrayList<FavoriteBase> list = download.parseItems(msg.obj.toString());
                    download.addPendingItems(list);
                    CollectionManager.getInstance().saveHotRank(list);
                    download.requestHotRank();
                } else {
                    download.stopDownload();
                }
                break;
            case 2:
                if (msg.arg1 == 1) {
                    ArrayList<FavoriteBase> list = download.parseItems(msg.obj.toString());
                    download.addPendingItems(list);
                    CollectionManager.getInstance().saveAttention(list);
                } else {
                    download.stopDownload();
                }
                // This runs for case 2 whether it succeeded or failed, so the total count is taken
                // and downloadNext is started even after stopDownload has been called.
                new TotalCountThread(this).start();
                break;
            default:
                break;
        }

        super.handleMessage(msg);
    }
}
