// Stand-in for the China Mobile reading SDK "ObleTec" (com.obletec.sdk), which cannot be had.
package com.obletec.sdk.presenter.model;

import java.io.Serializable;

/** One chapter as the SDK returns it. */
public class ChapterInfo implements Serializable {
	private String chapterName;
	private int orderNum;
	private String pageContent;

	public ChapterInfo(String chapterName, int orderNum, String pageContent) {
		this.chapterName = chapterName;
		this.orderNum = orderNum;
		this.pageContent = pageContent;
	}

	public String getChapterName() {
		return chapterName;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public String getPageContent() {
		return pageContent;
	}
}
