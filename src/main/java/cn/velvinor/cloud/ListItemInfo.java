/*
 * Plain holder for one listed item. toString shows only title and sortId, for example "title=Intro
 * sortId=3".
 */
package cn.velvinor.cloud;

public class ListItemInfo {
	public int sortId;
	public int status;
	public long lastModified;
	public long size;
	public String title;
	public String coverUrl;
	public String localPath;
	public String category;
	public String ext;
	public String url;
	public String summary;
	
	public String toString() {
		return "title=" + title + " " + "sortId=" + sortId;
	}
}
