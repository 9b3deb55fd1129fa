/*
 * Runs a group-book download off the calling thread: the page's download helper gets the URL and
 * the save path downloadDir + groupId + topicId + / + name + . + extension, and starts under the
 * tag downloadGroupBook; the helper must already exist.
 */
package cn.velvinor.webview;

import cn.velvinor.app.AppConfig;

class DownloadThread extends Thread {
	final WebViewCallback owner;
	private final String url;
	private final String groupId;
	private final String topicId;
	private final String name;
	private final String extension;
	
	DownloadThread(WebViewCallback webViewCallback, String url, String groupId, String topicId, String name, String extension){
		this.owner = webViewCallback;
		this.url = url;
		this.groupId = groupId;
		this.topicId = topicId;
		this.name = name;
		this.extension = extension;
	}
	
	@Override
	public void run() {
		this.owner.page.downloadUtil
				.setUrl(url)
				.setSavePath(AppConfig.downloadDir + groupId
						+ topicId + "/" + name
						+ "." + extension)
				.start("downloadGroupBook", true);
	}
}
