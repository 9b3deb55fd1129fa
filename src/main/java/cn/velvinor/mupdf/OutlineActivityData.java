package cn.velvinor.mupdf;

/** The outline of the open PDF, shared by the viewer and the table of contents. */
public class OutlineActivityData {
	private static OutlineActivityData singleton;

	public OutlineItem[] items;
	public int position;

	public static synchronized OutlineActivityData get() {
		if (singleton == null) {
			singleton = new OutlineActivityData();
		}
		return singleton;
	}
}
