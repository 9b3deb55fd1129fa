/*
 * Handles download-manager updates for one group book. A successful entry is acknowledged,
 * imported into the page from its target path and announced through the page's message handler
 * with code 1; a failed entry is acknowledged and removed. Entries in other states are left for
 * later calls.
 */
package cn.velvinor.webview;

import android.app.DownloadManager;
import android.os.Message;

import com.readingjoy.downloadmanager.core.DownloadChangeListener;
import com.readingjoy.downloadmanager.core.DownloadInfo;

import java.util.Map;

import cn.velvinor.app.AppConfig;

class DownloadObserver implements DownloadChangeListener {
	final BaseClientWebViewPage page;
	private final String groupId;
	private final String topicId;
	private final String name;
	private final String extension;
	
	DownloadObserver(BaseClientWebViewPage page, String groupId, String topicId, String name, String extension) {
		this.page = page;
		this.groupId = groupId;
		this.topicId = topicId;
		this.name = name;
		this.extension = extension;
	}

	@Override
	public void downloadChanged(Map<Long, DownloadInfo> downloads) {
		 for (Map.Entry<Long, DownloadInfo> entry : downloads.entrySet()) {
	        DownloadInfo info = entry.getValue();
	        int status = info.status;
	        if (status == DownloadManager.STATUS_SUCCESSFUL) {
	            page.mDownloadManager.acknowledge(info.id);
	            // The path is built from this observer's values, not from the entry, with group
	            // and topic joined directly: g1, t2, b and epub give downloadDir + g1t2/b.epub,
	            // matching the save path in DownloadThread.
	            String path = AppConfig.downloadDir + groupId
	                    + topicId + "/" + name + "." + extension;
	            page.saveOrImportLocal(path);
	            Message msg = new Message();
	            msg.what = 1;
	            msg.obj = name
	                    + "." + extension + "下载完成，请到书架查看";
	            page.messageHandler.sendMessage(msg);
	        } else if (status == DownloadManager.STATUS_FAILED) {
	        	page.mDownloadManager.acknowledge(info.id);
	            page.mDownloadManager.remove(info.id);
	        }
	    }
	}
}
