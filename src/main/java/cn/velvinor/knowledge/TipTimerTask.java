/*
 * When the app is not in the background, sends the offline tip text to uiHandler as a what 1
 * message. It then sets paused, which NotificationHandler checks before drawing progress.
 */
package cn.velvinor.knowledge;

import android.os.Message;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.TimerTask;

class TipTimerTask extends TimerTask {

    final KnowledgeOfflineDownload download;

    TipTimerTask(KnowledgeOfflineDownload owner) {
        this.download = owner;
    }

    public void run() {
        if (!KnowledgeOfflineDownload.isAppBackground(download)) {
            Message msg = new Message();
            msg.obj = download.getText(R.string.str_knowledge_offline_tip).toString();
            msg.what = 1;
            download.uiHandler.sendMessage(msg);
            download.paused = true;
        }
    }
}
