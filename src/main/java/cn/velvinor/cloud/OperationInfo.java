/*
 * Plain mutable holder for one sync operation's state, progress, timing, retry count and the book
 * it concerns. Every field is public and nothing is computed here.
 */
package cn.velvinor.cloud;

public class OperationInfo {
	public String syncState;
	public float alpha;
	public String type;
	public String action;
	public String category;
	public int retryCount;
	public int beat;
	public String errorMessage;
	public String progressText;
	public float progress;
	public long startTime;
	public long modifyTime;
	public long endTime;
	public String bookTitle;
	public String bookId;
	public String lastOperation;
	public int operationCount;
	public String resourceName;
	public String bookCover;
	public String chapterName;
	public String operateId;
}
