/*
 * Plain field holder for one bookmark's chapter, progress, time range and action, with no
 * behaviour of its own.
 */
package cn.velvinor.cloud;

public class CloudBookmark {
	public String label;
	public String chapterName;
	public float progress;
	public String progressText;
	public String bookId;
	public String chapterId;
	public long startTime;
	public long endTime;
	public String resourceName;
	public String action;
	public int type;
}
