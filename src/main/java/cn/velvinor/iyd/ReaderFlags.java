/*
 * When the stored read mode is 1, forces bgMode 0 and writes dark background and grey text colours
 * into the shared BookViewConfig statics; any other mode keeps bgMode and writes light colours.
 * The activity then recolours its line actions and button background, and the book view is flagged
 * to redraw its background.
 */
package cn.velvinor.iyd;

import android.graphics.Color;

import com.iyd.readeriyd.BookViewConfig;

/** Applies the day or night colours of the local reader. */
public class ReaderFlags {
	/** Whether the page footer (progress line) is shown. */
	public static boolean footerShown = true;
	private final ReaderActivity activity;

	public ReaderFlags(ReaderActivity activity) {
		this.activity = activity;
	}

	public void apply() {
		boolean night = FontSizeStore.getReadMode(activity) == 1;
		// Day mode leaves bgMode untouched, so a background mode chosen earlier carries over.
		BookViewConfig.bgMode = night ? 0 : BookViewConfig.bgMode;
		BookViewConfig.bgColor = night ? Color.rgb(0x1e, 0x1e, 0x1e) : Color.rgb(0xf5, 0xef, 0xdc);
		BookViewConfig.textColor = night ? Color.rgb(0x80, 0x80, 0x80) : Color.BLACK;
		BookViewConfig.secondaryTextColor = night ? Color.rgb(0x60, 0x60, 0x60) : Color.DKGRAY;
		BookViewConfig.menuTextColor = night ? Color.GRAY : Color.WHITE;
		activity.updateLineActionColors();
		activity.updateLineViewButtonBackground();
		if (activity.bookView != null) {
			activity.bookView.setBgChanged(true);
		}
	}
}
