package cn.velvinor.webreader.menu.style;

import android.content.Context;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.iyd.FontSizeStore;

/**
 * Reading style presets: spacing and margins on the 0..100 scale of the layout sliders, and the
 * text size (zoom) of the font presets.
 */
public class ReaderStyleFactory {
	/** The context of the open reader; cleared when it closes. */
	public static Context mContext;

	public int styleId;
	public int lineSpacing;
	public int paragraphSpacing;
	public int charSpacing;
	public int topMargin;
	public int bottomMargin;
	public int sideMargin;
	public int textSize;

	private ReaderStyleFactory(int styleId, int line, int paragraph, int chars, int top, int bottom, int side, int textSize) {
		this.styleId = styleId;
		this.lineSpacing = line;
		this.paragraphSpacing = paragraph;
		this.charSpacing = chars;
		this.topMargin = top;
		this.bottomMargin = bottom;
		this.sideMargin = side;
		this.textSize = textSize;
	}

	public static ReaderStyleFactory getSmallStyle(Context context) {
		mContext = context;
		return new ReaderStyleFactory(0, 20, 20, 0, 10, 10, 10, 16);
	}

	public static ReaderStyleFactory getNormalStyle(Context context) {
		mContext = context;
		return new ReaderStyleFactory(1, 30, 30, 0, 20, 20, 20, 18);
	}

	public static ReaderStyleFactory getLargeStyle(Context context) {
		mContext = context;
		return new ReaderStyleFactory(2, 50, 50, 5, 30, 30, 30, 22);
	}

	/** Font preset one (small text). */
	public static ReaderStyleFactory getStyleOne(Context context) {
		ReaderStyleFactory s = getCurrentStyle(context);
		s.textSize = 22; // the font slider's progress for 16 sp (FontMenuFragment.zoomFromProgress)
		return s;
	}

	/** Font preset two (normal text). */
	public static ReaderStyleFactory getStyleTwo(Context context) {
		ReaderStyleFactory s = getCurrentStyle(context);
		s.textSize = 26; // the font slider's progress for 18 sp (FontMenuFragment.zoomFromProgress)
		return s;
	}

	/** Font preset three (large text). */
	public static ReaderStyleFactory getStyleThree(Context context) {
		ReaderStyleFactory s = getCurrentStyle(context);
		s.textSize = 34; // the font slider's progress for 22 sp (FontMenuFragment.zoomFromProgress)
		return s;
	}

	/** The style in use: a preset, or the custom values of the layout sliders (mode 5). */
	public static ReaderStyleFactory getCurrentStyle(Context context) {
		switch (FontSizeStore.getLayoutMode()) {
		case 0:
			return getSmallStyle(context);
		case 2:
			return getLargeStyle(context);
		case 5:
			ReaderStyleFactory n = getNormalStyle(context);
			return new ReaderStyleFactory(5,
					ReadingJoyApp.sysService.getInt("CustomStyleOne_Progress", n.lineSpacing),
					ReadingJoyApp.sysService.getInt("CustomStyleTwo_Progress", n.paragraphSpacing),
					ReadingJoyApp.sysService.getInt("CustomStyleThree_Progress", n.charSpacing),
					ReadingJoyApp.sysService.getInt("CustomStyleFore_Progress", n.topMargin),
					ReadingJoyApp.sysService.getInt("CustomStyleFive_Progress", n.bottomMargin),
					ReadingJoyApp.sysService.getInt("CustomStyleSix_Progress", n.sideMargin),
					n.textSize);
		default:
			return getNormalStyle(context);
		}
	}
}
