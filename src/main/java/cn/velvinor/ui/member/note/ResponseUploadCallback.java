/*
 * Watches an upload task and reports its JSON result to the presenter of the owning
 * SnapshotUploadTask. On a success message with a non-empty url it stores the url in sharePicUrl
 * and sends handler message 2; parse errors, other messages and task state 63 send message 0.
 * Every path that sends a message also deletes the three temporary files. isCancelled reports
 * false for every task.
 */
package cn.velvinor.ui.member.note;

import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;

/**
 * 上传图片回调函数
 */
class ResponseUploadCallback implements DownloadCallback {
	
	/**
	 * The zip, HTML and image paths are kept only to delete the temporary files once the upload
	 * finishes.
	 */
	private final String zipPath;
	private final String htmlPath;
	private final String imagePath;
	final SnapshotUploadTask uploader;

	ResponseUploadCallback(SnapshotUploadTask uploader, String zipPath, String htmlPath, String imagePath) {
		this.uploader = uploader;
		this.zipPath = zipPath;
		this.htmlPath = htmlPath;
		this.imagePath = imagePath;
	}
	
	@Override
	public boolean isCancelled(cn.velvinor.service.dulmgr.task.DownloadTask task) {
		return false;
	}
	
	@Override
	public void onTaskChanged(cn.velvinor.service.dulmgr.task.DownloadTask task) {
		String result = task.getUploadResult();
			
		// State 134 with a null result matches neither branch, so no message is sent and the files
		// are kept.
		if (task.getTaskState() == 134 && result != null) {
			try {
				JSONObject jo = new JSONObject(result);
				// A missing msg or url key throws JSONException, which the catch below turns into
				// message 0.
				String msg = jo.getString("msg");
				if ("请求处理成功".equals(msg)) {
					String url = jo.getString("url");
					// A successful response with an empty url sends message 0 and deletes the
					// temporary files, like every other failure.
					if (url != null && !"".equals(url)) {
						// sharePicUrl is set before message 2 is sent, so the handler finds the
						// url already stored.
						uploader.presenter.sharePicUrl = url;
						uploader.presenter.handler.sendEmptyMessage(2);
						//删除生成的临时文件
						uploader.presenter.deleteFiles(zipPath, htmlPath, imagePath);
					}else{
						uploader.presenter.handler.sendEmptyMessage(0);
						uploader.presenter.deleteFiles(zipPath, htmlPath, imagePath);
					}
				} else {
					uploader.presenter.handler.sendEmptyMessage(0);
					//删除生成的临时文件
					uploader.presenter.deleteFiles(zipPath, htmlPath, imagePath);
				}
			} catch (JSONException e) {
				uploader.presenter.handler.sendEmptyMessage(0);
				//删除生成的临时文件
				uploader.presenter.deleteFiles(zipPath, htmlPath, imagePath);
			}
		}else if(task.getTaskState() == 63){
			uploader.presenter.handler.sendEmptyMessage(0);
			//删除生成的临时文件
			uploader.presenter.deleteFiles(zipPath, htmlPath, imagePath);
		}
	}
	
	/**
	 * Adding a task needs no action here.
	 */
	@Override
	public void onTaskAdded(cn.velvinor.service.dulmgr.task.DownloadTask task) {
		
	}
}
