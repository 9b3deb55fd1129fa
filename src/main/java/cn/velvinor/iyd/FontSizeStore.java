package cn.velvinor.iyd;

import android.content.Context;

import cn.velvinor.app.ReadingJoyApp;

/**
 * The reader's stored settings (font size button, layout preset, spacing, margins, day/night,
 * page turning, timers), kept in the app's settings.
 */
public class FontSizeStore {
	private static final String FONT_SIZE_BUTTON = "Reader_FontSizeButton";
	private static final String TEXT_SIZE = "TxtReader_TextSize";
	private static final String LAYOUT_MODE = "TxtReader_LayoutMode";
	private static final String LINE_SPACING = "TxtReader_LineSpacing";
	private static final String PARAGRAPH_SPACING = "TxtReader_ParagraphSpacing";
	private static final String CHAR_SPACING = "TxtReader_CharSpacing";
	private static final String TOP_MARGIN = "TxtReader_TopMargin";
	private static final String BOTTOM_MARGIN = "TxtReader_BottomMargin";
	private static final String LEFT_MARGIN = "TxtReader_LeftMargin";
	private static final String RIGHT_MARGIN = "TxtReader_RightMargin";
	private static final String READ_MODE = "TxtReader_ReadMode";
	private static final String CLICK_AREA = "TxtReader_ClickArea";
	private static final String DOUBLE_PAGE = "TxtReader_DoublePage";
	private static final String LIGHT_TIMER = "TxtReader_LightTimer";
	private static final String NOTE_STYLE = "TxtReader_NoteStyle";
	private static final String ORIENTATION = "TxtReader_Orientation";
	private static final String PAGE_TURN = "TxtReader_PageTurnEffect";
	private static final String VOLUME_KEY = "TxtReader_VolumeKey";

	private static int get(String key, int def) {
		return ReadingJoyApp.sysService.getInt(key, def);
	}

	private static void put(String key, int value) {
		ReadingJoyApp.sysService.putInt(key, value);
	}

	/** Font size button: 0..3 presets, 5 custom. */
	public static int getFontSizeButton() {
		return get(FONT_SIZE_BUTTON, 1);
	}

	public static void saveFontSizeButton(int button) {
		put(FONT_SIZE_BUTTON, button);
	}

	/** Text size of the local reader in sp. */
	public static float getTextSize() {
		return ReadingJoyApp.sysService.getFloat(TEXT_SIZE, 20f);
	}

	public static void setTextSize(float size) {
		ReadingJoyApp.sysService.putFloat(TEXT_SIZE, size);
	}

	/** Layout preset: 0 small, 1 normal, 2 large, 5 custom. */
	public static int getLayoutMode() {
		return get(LAYOUT_MODE, 1);
	}

	public static void setLayoutMode(int mode) {
		put(LAYOUT_MODE, mode);
	}

	public static int getLineSpacing() {
		return get(LINE_SPACING, 30);
	}

	public static void setLineSpacing(int value) {
		put(LINE_SPACING, value);
	}

	public static int getParagraphSpacing() {
		return get(PARAGRAPH_SPACING, 30);
	}

	public static void setParagraphSpacing(int value) {
		put(PARAGRAPH_SPACING, value);
	}

	public static int getCharSpacing() {
		return get(CHAR_SPACING, 0);
	}

	public static void setCharSpacing(int value) {
		put(CHAR_SPACING, value);
	}

	public static int getTopMargin() {
		return get(TOP_MARGIN, 20);
	}

	public static void setTopMargin(int value) {
		put(TOP_MARGIN, value);
	}

	public static int getBottomMargin() {
		return get(BOTTOM_MARGIN, 20);
	}

	public static void setBottomMargin(int value) {
		put(BOTTOM_MARGIN, value);
	}

	public static void setLeftMargin(int value) {
		put(LEFT_MARGIN, value);
	}

	public static void setRightMargin(int value) {
		put(RIGHT_MARGIN, value);
	}

	/** The side margin: the larger of the left and right margins. */
	public static int getHorizontalMargin() {
		return Math.max(get(LEFT_MARGIN, 20), get(RIGHT_MARGIN, 20));
	}

	/** 0 day, 1 night. */
	public static int getReadMode(Context context) {
		return get(READ_MODE, 0);
	}

	public static void setReadMode(Context context, int mode) {
		put(READ_MODE, mode);
	}

	/** The theme follows the read mode: 0 day, 1 night. */
	public static int getReadingTheme(Context context) {
		return getReadMode(context);
	}

	/** 0 taps left/right turn pages, 1 taps up/down do. */
	public static int getClickAreaMode() {
		return get(CLICK_AREA, 0);
	}

	public static void setClickAreaMode(Context context, int mode) {
		put(CLICK_AREA, mode);
	}

	/** Double page view; def is used when nothing is stored. */
	public static boolean isDoublePage(boolean def) {
		return ReadingJoyApp.sysService.getBoolean(DOUBLE_PAGE, def);
	}

	public static void setDoublePage(boolean on) {
		ReadingJoyApp.sysService.putBoolean(DOUBLE_PAGE, on);
	}

	/** Screen light timer: 0 system, 1 ten minutes, 2 thirty minutes. */
	public static int getLightTimer() {
		return get(LIGHT_TIMER, 0);
	}

	public static void setLightTimer(int timer) {
		put(LIGHT_TIMER, timer);
	}

	/** 1 underline, 2 highlight. */
	public static int getNoteStyle() {
		return get(NOTE_STYLE, 1);
	}

	public static void setNoteStyle(int style) {
		put(NOTE_STYLE, style);
	}

	/** -1 sensor, 0 portrait, 1 landscape. */
	public static int getOrientation() {
		return get(ORIENTATION, 0);
	}

	public static void setOrientation(int orientation) {
		put(ORIENTATION, orientation);
	}

	/** 0 none, 1 emulate, 2 slide. */
	public static int getPageTurnEffect() {
		return get(PAGE_TURN, 1);
	}

	public static void setPageTurnEffect(int effect) {
		put(PAGE_TURN, effect);
	}

	/** 0 volume keys turn pages, 1 they change the volume. */
	public static int getVolumeKeyMode() {
		return get(VOLUME_KEY, 0);
	}

	public static void setVolumeKeyMode(int mode) {
		put(VOLUME_KEY, mode);
	}

	/** Stores a value of one user. */
	public static void putUserInt(String user, String key, int value) {
		put(user + key, value);
	}
}
