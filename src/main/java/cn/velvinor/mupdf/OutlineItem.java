package cn.velvinor.mupdf;

/** An entry of a PDF's outline: its level, title and page. */
public class OutlineItem {
	public final int level;
	public final String title;
	public final int page;

	public OutlineItem(int level, String title, int page) {
		this.level = level;
		this.title = title;
		this.page = page;
	}
}
