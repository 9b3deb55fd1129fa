package cn.velvinor.webreader.reader;

import java.io.Serializable;

/** One chapter of a web (EPUB) book, as listed in its catalog. */
public class WebChapterInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String chapterId;
	/** The chapter's XHTML file. */
	public String filePath;
	public String label;
	public String titlePrefix;
	public String title;
	/** 1-based place of the chapter in the book. */
	public int order;
	/** Number of chapters in the book. */
	public int count;
}
