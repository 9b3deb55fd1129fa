/*
 * Callbacks for one item's download start, success, failure and cancel, for queue start and
 * finish, and for loaded item ids, plus downloaded and empty-queue queries.
 */
package cn.velvinor.knowledge;

import java.util.ArrayList;

public interface KnowledgeDownloadListener {
	
	void onDownloadStart(String id);
	
	void onDownloadSuccess(String id);
	
	void onDownloadFailed(String id);
	
	void onDownloadCancel(String id);
	
	boolean isDownloaded(String id);
	
	void onItemsLoaded(ArrayList<String> items);
	
	void onQueueStart();
	
	void onQueueFinish();
	
	boolean isQueueEmpty();
	
	void onStop();

}
