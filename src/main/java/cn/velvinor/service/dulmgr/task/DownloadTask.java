/*
 * Mutable record of one transfer task, with plain getters and setters that check no value. The
 * notifier reads its id, names, sizes, state, type and list flag to build notifications, and the
 * list click handler joins its save path and file name into a local path. It implements raw
 * Comparable by creation time, so sorting a list of tasks puts the newest first.
 */
package cn.velvinor.service.dulmgr.task;

import android.os.Handler;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;

import java.util.Map;

public class DownloadTask implements Comparable{
	private String url;
	private String downloadSavePath;
	/**
	 * Joined directly after downloadSavePath to form the local path; it is also the display name
	 * when judgeString does not accept taskName.
	 */
	private String fileName;
	/**
	 * Passed to PathUtils.getStateText to produce the notification's status line.
	 */
	private int taskState;
	/**
	 * Byte counts: the notifier shows totalSize / 1024 as KB, takes the percentage from
	 * completeSize / totalSize and skips updates while totalSize is 0.
	 */
	private long totalSize;
	private long completeSize;
	private String uploadFilePath;
	private Map<String, String> filePath;
	/**
	 * Key in DownloadNotifier's map and the "task_id" extra of the completion tap intent; tasks
	 * with equal ids share one map entry.
	 */
	private String taskId;
	private String params;
	private Map<String, String> parameters;
	private String encoding;
	/**
	 * Chooses the notifier's ticker text (10 or 11) and whether a list tap opens the file (10).
	 */
	private int taskType;
	private boolean isBG;
	private boolean isUnFinished;
	private boolean isPaused;
	private int redirectTimes = 0;
	private DownloadCallback dulMgrCallback;
	private String uploadResult;
	private String taskName;
	/**
	 * When judgeString accepts it, this replaces the state text on the completion notification.
	 */
	private String notifyPrompt;
	/**
	 * Sort key for compareTo; it stays 0 unless set.
	 */
	private long createTime;
	private int uploadType;
	/**
	 * A value of 21 makes a tap on the progress notification open DulMgrActivity.
	 */
	private int displayInList;
	private long startTime;
	private long completeTime;
	private Handler handler;
	
	public void setDulMgrCallback(DownloadCallback dulMgrCallback) {
		this.dulMgrCallback = dulMgrCallback;
	}

	public void setBG(boolean isBG) {
		this.isBG = isBG;
	}

	public void setUnFinished(boolean isUnFinished) {
		this.isUnFinished = isUnFinished;
	}

	public void setPaused(boolean isPaused) {
		this.isPaused = isPaused;
	}

	public void setTaskState(int taskState) {
		this.taskState = taskState;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public void setUploadType(int uploadType) {
		this.uploadType = uploadType;
	}

	public void setDisplayInList(int displayInList) {
		this.displayInList = displayInList;
	}

	@Override
	public int compareTo(Object another) {
		return compareCreateTime((DownloadTask) another);
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setParameters(Map<String, String> parameters) {
		this.parameters = parameters;
	}

	public void setFilePath(Map<String, String> filePath) {
		this.filePath = filePath;
	}

	public void setDownloadSavePath(String downloadSavePath) {
		this.downloadSavePath = downloadSavePath;
	}

	public void setUploadFilePath(String uploadFilePath) {
		this.uploadFilePath = uploadFilePath;
	}

	public void setUploadResult(String uploadResult) {
		this.uploadResult = uploadResult;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setNotifyPrompt(String notifyPrompt) {
		this.notifyPrompt = notifyPrompt;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getFileName() {
		return fileName;
	}

	public Handler getHandler() {
		return handler;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getUrl() {
		return url;
	}
	
	/**
	 * Leaves every field at its default: null references, 0 for numbers and false for flags.
	 */
	public DownloadTask() {
		
	}
	
	// Newer tasks sort first
	public int compareCreateTime(DownloadTask another) {
		// For example, with this task created at 1000 and another at 2000, 2000 - 1000 > 0 returns
		// 1, placing this after the newer task; equal times return 0.
		if ((another.getCreateTime() - getCreateTime()) > 0) {
			return 1;
		} else if ((another.getCreateTime() - getCreateTime()) < 0) {
			return -1;
		} else {
			return 0;
		}
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public DownloadCallback getDulMgrCallback() {
		return dulMgrCallback;
	}

	public String getDownloadSavePath() {
		return downloadSavePath;
	}

	public int getTaskState() {
		return taskState;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public long getCompleteSize() {
		return completeSize;
	}

	public String getUploadFilePath() {
		return uploadFilePath;
	}

	public int getTaskType() {
		return taskType;
	}

	public boolean isBG() {
		return isBG;
	}

	public boolean isUnFinished() {
		return isUnFinished;
	}

	public boolean isPaused() {
		return isPaused;
	}

	public String getUploadResult() {
		return uploadResult;
	}

	public Map<String, String> getFilePath() {
		return filePath;
	}

	public int getUploadType() {
		return uploadType;
	}
	public String getTaskName() {
		return taskName;
	}

	public String getNotifyPrompt() {
		return notifyPrompt;
	}

	public int getDisplayInList() {
		return displayInList;
	}

	public long getCompleteTime() {
		return completeTime;
	}
	public void setCompleteSize(long completeSize) {
		this.completeSize = completeSize;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setCompleteTime(long completeTime) {
		this.completeTime = completeTime;
	}
	
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	@Override
	public String toString() {
		return "Task [url=" + url + ", downloadSavePath=" + downloadSavePath + ", fileName=" + fileName
				+ ", taskState=" + taskState + ", totalSize=" + totalSize + ", completeSize=" + completeSize
				+ ", uploadFilePath=" + uploadFilePath + ", filePath=" + filePath + ", taskId=" + taskId + ", params="
				+ params + ", parameters=" + parameters + ", encoding=" + encoding + ", taskType=" + taskType
				+ ", isBG=" + isBG + ", isUnFinished=" + isUnFinished + ", isPaused=" + isPaused + ", redirectTimes="
				+ redirectTimes + ", dulMgrCallback=" + dulMgrCallback + ", uploadResult=" + uploadResult
				+ ", taskName=" + taskName + ", notifyPrompt=" + notifyPrompt + ", createTime=" + createTime
				+ ", uploadType=" + uploadType + ", displayInList=" + displayInList + "]";
	}

}
