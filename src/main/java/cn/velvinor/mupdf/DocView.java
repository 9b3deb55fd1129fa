package cn.velvinor.mupdf;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** The PDF page area: which page is shown. */
public class DocView extends TextView {
	private int displayedViewIndex;

	public DocView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public int getDisplayedViewIndex() {
		return displayedViewIndex;
	}

	/** Shows a page, kept within the document. */
	public void setDisplayedViewIndex(int index) {
		int pages = MuPDFActivity.core != null ? MuPDFActivity.core.countPages() : 0;
		displayedViewIndex = Math.max(0, Math.min(index, pages - 1));
		setText((displayedViewIndex + 1) + " / " + pages);
	}
}
