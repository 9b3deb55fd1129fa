package com.iyd.readeriyd;

import java.io.Serializable;

/** One chapter of a local book: its id, title and where it starts in the text. */
public class BookChapter implements Serializable {
	private static final long serialVersionUID = 1L;

	public String chapterId;
	public String title;
	/** Character offset of the chapter in the book text. */
	public long chapterOffset;
	/** Index of the chapter in the book. */
	public int position;
}
