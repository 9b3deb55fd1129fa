package cn.velvinor.webreader.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.webreader.catalog.CatalogParser;

/**
 * The web reader's page view: opens an unpacked EPUB book under the work path, shows one chapter
 * at a time as plain text laid out into pages, and turns pages across chapters.
 */
public class ReaderView extends View {
	/** Answers where a book's files are and what to do when a chapter file is missing. */
	public interface PathListener {
		/** A chapter file is not on the device; returns true when it will be fetched. */
		boolean onChapterMissing(ReaderConfig position);
	}

	/** Told about page changes and taps in the middle of the page. */
	public interface Listener {
		void onPageChanged(ReaderConfig position);

		void onMenuTap();
	}

	private PathListener pathListener;
	private Listener listener;
	private String workPath;
	private String bookId;
	private String bookName;
	private List<WebChapterInfo> chapters = new ArrayList<WebChapterInfo>();
	private int chapterIndex = -1;
	private String text = "";
	private final List<Integer> pageStarts = new ArrayList<Integer>();
	private int pageIndex;
	private float pendingPercent = -1f;
	private ReaderConfig position = new ReaderConfig();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int lineSpacing = 30;
	private int paragraphSpacing = 30;
	private int charSpacing;
	private int topMargin = 20;
	private int bottomMargin = 20;
	private int sideMargin = 20;
	private int bgColor = Color.rgb(0xf5, 0xef, 0xdc);
	private android.graphics.drawable.Drawable background;
	private int textColor = Color.BLACK;
	private int clickArea;
	private boolean laidOut;
	/** The font file the cached face was made from; null for the default face. */
	private String fontPath;
	private Typeface fontFace;
	private String selectedNoteId;
	private int battery = -1;
	private String time = "";
	private boolean noteMenuShown;

	public ReaderView(Context context) {
		this(context, null);
	}

	public ReaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	/** Directory of an unpacked book under a root; ends with a slash. */
	public static String getBookPath(String bookId, String root) {
		return (root.endsWith("/") ? root : root + "/") + bookId + "/";
	}

	/** The package file (content.opf) that lists a book's chapters. */
	public static String getChapterListPath(String bookId, String root) {
		return getBookPath(bookId, root) + "OEBPS/content.opf";
	}

	/** Where a book is kept: its directory when it exists, else null. */
	public static String resolveStoragePath(String bookId, String root) {
		String path = getBookPath(bookId, root);
		return new File(path).isDirectory() ? path : null;
	}

	public void init(PathListener pathListener, String workPath) {
		this.pathListener = pathListener;
		this.workPath = workPath;
	}

	public void setReaderListener(Listener listener) {
		this.listener = listener;
	}

	/** Opens a book where it was last read. */
	public void openBook(String bookId) {
		String saved = ReadingJoyApp.sysService.getString("WebReaderPosition" + bookId, null);
		ReaderConfig cfg = new ReaderConfig();
		cfg.setBookId(bookId);
		if (saved != null && saved.indexOf('|') > 0) {
			cfg.setChapterId(saved.substring(0, saved.indexOf('|')));
			cfg.setPercent(Float.parseFloat(saved.substring(saved.indexOf('|') + 1)));
		}
		openPosition(cfg);
	}

	/** Opens a book at a chapter and percent. */
	public void openPosition(ReaderConfig cfg) {
		if (cfg == null || cfg.getBookId() == null) {
			return;
		}
		if (!cfg.getBookId().equals(bookId)) {
			bookId = cfg.getBookId();
			reloadChapters();
			bookName = cfg.getBookName() != null ? cfg.getBookName() : new File(bookId).getName();
		}
		int index = 0;
		WebChapterInfo chapter = cfg.getChapterId() != null ? getChapterById(cfg.getChapterId()) : null;
		if (chapter != null) {
			index = chapter.order - 1;
		}
		loadChapterAt(index, cfg.getPercent());
	}

	/** Sets the position to report before the book is opened. */
	public void setPosition(ReaderConfig cfg) {
		position = cfg;
	}

	private void loadChapterAt(int index, float percent) {
		if (index < 0 || index >= chapters.size()) {
			return;
		}
		WebChapterInfo chapter = chapters.get(index);
		String html = CatalogParser.read(new File(chapter.filePath));
		if (html == null) {
			ReaderConfig missing = makeConfig(chapter, percent);
			if (pathListener != null) {
				pathListener.onChapterMissing(missing);
			}
			return;
		}
		chapterIndex = index;
		text = chapter.filePath.endsWith(".iyd2") ? html.trim() : Html.fromHtml(html.replaceAll("(?is)<head>.*?</head>", "")).toString().trim();
		pendingPercent = percent;
		pageStarts.clear();
		pageIndex = 0;
		laidOut = false;
		updatePosition();
		invalidate();
	}

	private ReaderConfig makeConfig(WebChapterInfo chapter, float percent) {
		ReaderConfig cfg = new ReaderConfig();
		cfg.setBookId(bookId);
		cfg.setBookName(bookName);
		cfg.setChapterId(chapter.chapterId);
		cfg.setChapterName(chapter.title);
		cfg.setChapterIndex(String.valueOf(chapter.order));
		cfg.setPercent(percent);
		return cfg;
	}

	private void updatePosition() {
		if (chapterIndex < 0) {
			return;
		}
		float percent = pageStarts.isEmpty() || text.length() == 0 ? Math.max(0f, pendingPercent) : pageStarts.get(pageIndex) / (float) text.length();
		position = makeConfig(chapters.get(chapterIndex), percent);
		position.setPageIndex(pageIndex);
		position.setPageCount(pageStarts.size());
		position.setLabel(text.substring(pageStarts.isEmpty() ? 0 : pageStarts.get(pageIndex), Math.min(text.length(), (pageStarts.isEmpty() ? 0 : pageStarts.get(pageIndex)) + 40)));
		ReadingJoyApp.sysService.putString("WebReaderPosition" + bookId, position.getChapterId() + "|" + percent);
		if (listener != null) {
			listener.onPageChanged(position);
		}
	}

	/** The place on screen: book, chapter, page and percent. */
	public ReaderConfig getCurrentConfig() {
		return position;
	}

	public String getBookId() {
		return bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public List<WebChapterInfo> getChapterList() {
		return chapters;
	}

	/** The chapter with this id, or with this 1-based order when no id matches. */
	public WebChapterInfo getChapterById(String key) {
		for (WebChapterInfo c : chapters) {
			if (c.chapterId.equals(key)) {
				return c;
			}
		}
		for (WebChapterInfo c : chapters) {
			if (String.valueOf(c.order).equals(key)) {
				return c;
			}
		}
		return null;
	}

	public void gotoPage(int page) {
		if (page >= 0 && page < pageStarts.size()) {
			pageIndex = page;
			updatePosition();
			invalidate();
		}
	}

	public void pageDown() {
		if (pageIndex + 1 < pageStarts.size()) {
			gotoPage(pageIndex + 1);
		} else if (chapterIndex + 1 < chapters.size()) {
			loadChapterAt(chapterIndex + 1, 0f);
		}
	}

	public void pageUp() {
		if (pageIndex > 0) {
			gotoPage(pageIndex - 1);
		} else if (chapterIndex > 0) {
			loadChapterAt(chapterIndex - 1, 1f);
		}
	}

	/** Finds keyword in the open chapter: one position a hit. */
	public List<ReaderConfig> search(String keyword) {
		List<ReaderConfig> hits = new ArrayList<ReaderConfig>();
		if (chapterIndex < 0 || keyword == null || keyword.length() == 0) {
			return hits;
		}
		for (int at = text.indexOf(keyword); at >= 0; at = text.indexOf(keyword, at + keyword.length())) {
			ReaderConfig cfg = makeConfig(chapters.get(chapterIndex), at / (float) text.length());
			cfg.setLabel(text.substring(Math.max(0, at - 10), Math.min(text.length(), at + keyword.length() + 20)));
			hits.add(cfg);
		}
		return hits;
	}

	/** 0 taps left/right turn pages, 1 up/down. */
	public void setClickArea(int area) {
		clickArea = area;
	}

	/** 0 none, 1 emulate, 2 slide, 3 change; the pages turn without an effect either way. */
	public void setTurnEffect(int effect) {
	}

	public void setLineSpacing(int value) {
		lineSpacing = value;
	}

	public void setParagraphSpacing(int value) {
		paragraphSpacing = value;
	}

	public void setCharSpacing(int value) {
		charSpacing = value;
	}

	public void setTopMargin(int value) {
		topMargin = value;
	}

	public void setBottomMargin(int value) {
		bottomMargin = value;
	}

	public void setSideMargin(int value) {
		sideMargin = value;
	}

	public void setStyle(int styleId) {
		refreshPage();
	}

	/** Lays the open chapter out again at the given place. */
	public void applyConfig(ReaderConfig cfg) {
		pendingPercent = cfg != null ? cfg.getPercent() : position.getPercent();
		refreshPage();
	}

	public void setTheme(String background, int bgColor, int textColor) {
		this.bgColor = bgColor;
		this.background = null;
		this.textColor = textColor;
		invalidate();
	}

	/** Text colour of a chapter (the callers pass the theme's text colour). */
	public void setChapterFontSize(String chapterId, int color) {
		textColor = color;
		refreshBackground();
	}

	/** Lays the pages out again (after size, spacing or font changes). */
	public void refreshPage() {
		if (pendingPercent < 0) {
			pendingPercent = position.getPercent();
		}
		laidOut = false;
		invalidate();
	}

	/** Reads the book's chapter list again. */
	public void reloadChapters() {
		if (bookId != null) {
			CatalogParser parser = new CatalogParser();
			parser.load(packagePath(bookId));
			chapters = parser.getChapterList();
		}
	}

	/**
	 * The package file of a book: a book id under the work path (a downloaded book's list.iyd2, or
	 * an unpacked book's content.opf), an unpacked book's directory, or an .epub file, which is
	 * unpacked under the work path first.
	 */
	private String packagePath(String book) {
		if (!book.startsWith("/")) {
			String list = workPath + book + ".iyd/list.iyd2";
			return new File(list).isFile() ? list : getChapterListPath(book, workPath);
		}
		File file = new File(book);
		File dir = file;
		if (file.isFile()) {
			dir = new File(workPath, file.getName().replaceFirst("\\.[^.]*$", ""));
			if (!new File(dir, "META-INF/container.xml").isFile() && !FileUtils.unzip(file.getPath(), dir.getPath())) {
				ReaderLog.debug("cannot unpack " + file);
			}
		}
		String container = CatalogParser.read(new File(dir, "META-INF/container.xml"));
		java.util.regex.Matcher m = container == null ? null
				: java.util.regex.Pattern.compile("full-path\\s*=\\s*\"([^\"]+)\"").matcher(container);
		return new File(dir, m != null && m.find() ? m.group(1) : "OEBPS/content.opf").getPath();
	}

	/** Battery level (percent) for the footer. */
	public void setBattery(int percent) {
		battery = percent;
		invalidate();
	}

	/** Clock text for the footer. */
	public void setTime(String time) {
		this.time = time;
		invalidate();
	}

	/** The day background chosen ("backId"): a preset picture, or 9, the custom picture or colour. */
	public void refreshBackground() {
		int id = ReadingJoyApp.sysService.getInt("backId", 1);
		background = null;
		if (id == 9 && ReadingJoyApp.sysService.getBoolean("isPicBg", false)) {
			android.graphics.Bitmap picture = android.graphics.BitmapFactory.decodeFile(cn.velvinor.app.AppConfig.customBgPath);
			background = picture == null ? null : new android.graphics.drawable.BitmapDrawable(getResources(), picture);
		} else if (id == 9) {
			bgColor = ReadingJoyApp.sysService.getInt("bgColor", bgColor);
		} else if (id >= 0 && id < cn.velvinor.webreader.menu.ReaderThemeHelper.backgroundResIds.length) {
			background = getResources().getDrawable(cn.velvinor.webreader.menu.ReaderThemeHelper.backgroundResIds[id]);
		}
		invalidate();
	}

	/** Reads the chosen font and text zoom again. */
	public void reloadFonts() {
		fontFace = null;
		refreshPage();
	}

	/** The font (FontMenuFragment's "Reader_FontUrl") and text size ("Reader_TextZoom", sp) chosen. */
	private void applyFont() {
		String font = ReadingJoyApp.sysService.getString("Reader_FontUrl", null);
		if (font != null && !new File(font).isFile()) {
			font = null;
		}
		// The face is made again only when the font file changes (or reloadFonts asks for it).
		if (fontFace == null || (font == null ? fontPath != null : !font.equals(fontPath))) {
			fontFace = Typeface.DEFAULT;
			if (font != null) {
				try {
					fontFace = Typeface.createFromFile(font);
				} catch (RuntimeException e) {
				}
			}
			fontPath = font;
		}
		paint.setTypeface(fontFace);
		float zoom = ReadingJoyApp.sysService.getFloat("Reader_TextZoom", 18);
		paint.setTextSize(zoom * getResources().getDisplayMetrics().scaledDensity);
	}

	/** Drops the note selection. */
	public void resetState() {
		selectedNoteId = null;
		setNoteMenuShown(false);
	}

	/** The reader screen's note toolbar shows while a note is selected, in place of its note entry button. */
	private void setNoteMenuShown(boolean shown) {
		noteMenuShown = shown;
		View menu = getRootView().findViewById(R.id.note_menu);
		View entry = getRootView().findViewById(R.id.entry_note_buttom);
		if (menu != null && entry != null) {
			menu.setVisibility(shown ? VISIBLE : GONE);
			entry.setVisibility(shown ? GONE : VISIBLE);
		}
		invalidate();
	}

	public boolean canShowMenu() {
		return chapterIndex >= 0;
	}

	public void refreshMenu() {
		setNoteMenuShown(selectedNoteId != null);
	}

	/** Hides the note toolbar; returns false when it was not shown. */
	public boolean hideNoteMenu() {
		boolean shown = noteMenuShown;
		setNoteMenuShown(false);
		return shown;
	}

	public String getSelectedNoteId() {
		return selectedNoteId;
	}

	public void setSelectedNoteId(String operateId) {
		selectedNoteId = operateId;
		refreshMenu();
	}

	/** Note toolbar: leave note mode. */
	public void exitNoteMode() {
		resetState();
	}

	/** Note toolbar: previous page. */
	public void notePageUp() {
		pageUp();
	}

	/** Note toolbar: next page. */
	public void notePageDown() {
		pageDown();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		if (event.getEventTime() - event.getDownTime() >= android.view.ViewConfiguration.getLongPressTimeout()) {
			selectLineAt(event.getY());
			return true;
		}
		float pos = clickArea == 1 ? event.getY() / getHeight() : event.getX() / getWidth();
		if (pos < 1f / 3) {
			pageUp();
		} else if (pos > 2f / 3) {
			pageDown();
		} else if (listener != null) {
			listener.onMenuTap();
		}
		return true;
	}

	/** Long press: the line under the finger becomes a note (highlight) and the selected note. */
	private void selectLineAt(float touchY) {
		if (!laidOut || chapterIndex < 0) {
			return;
		}
		int width = getWidth() - 2 * ((int) (sideMargin * getWidth() / 100f * 0.2f) + 8);
		int end = pageIndex + 1 < pageStarts.size() ? pageStarts.get(pageIndex + 1) : text.length();
		float y = (int) (topMargin * getWidth() / 100f * 0.2f) + 8;
		int offset = pageStarts.get(pageIndex);
		int next = lineEnd(offset, width);
		while (next < end && y + lineHeight() < touchY) {
			y += lineAdvance(next);
			offset = next;
			next = lineEnd(offset, width);
		}
		String selected = text.substring(offset, Math.min(next, end)).trim();
		if (selected.length() == 0) {
			return;
		}
		ReaderConfig note = makeConfig(chapters.get(chapterIndex), offset / (float) text.length());
		note.operateId = java.util.UUID.randomUUID().toString();
		note.richKeyword = selected;
		note.setLabel(selected);
		note.noteType = "highlight";
		note.noteStart = offset;
		note.noteEnd = offset + selected.length();
		note.selectStart = offset;
		note.selectEnd = note.noteEnd;
		note.length = selected.length();
		(workPath != null && workPath.equals(cn.velvinor.app.AppConfig.getAltBookDir())
				? cn.velvinor.provider.book.LocalBookmarkProvider.getInstance()
				: cn.velvinor.provider.book.NoteStore.getInstance()).saveNote(note, ReaderMarkType.NOTE, true);
		setSelectedNoteId(note.operateId);
	}

	private float lineHeight() {
		return paint.getFontSpacing() * (1f + lineSpacing / 100f);
	}

	/** The height of the line that ends before next, with the paragraph spacing when it ends a paragraph. */
	private float lineAdvance(int next) {
		return lineHeight() + (text.charAt(next - 1) == '\n' ? paint.getFontSpacing() * paragraphSpacing / 100f : 0);
	}

	private int lineEnd(int offset, int width) {
		int nl = text.indexOf('\n', offset);
		int end = nl < 0 ? text.length() : nl;
		int count = Math.max(1, paint.breakText(text, offset, end, true, width, null));
		return offset + count >= end ? Math.min(text.length(), end + 1) : offset + count;
	}

	private void layoutPages(int width, int height) {
		pageStarts.clear();
		applyFont();
		paint.setLetterSpacing(charSpacing / 200f);
		int offset = 0;
		while (offset < text.length()) {
			pageStarts.add(offset);
			float y = 0;
			// At least one line a page, even when a line is taller than the page.
			while (offset < text.length() && (y == 0 || y + lineHeight() <= height)) {
				int next = lineEnd(offset, width);
				y += lineAdvance(next);
				offset = next;
			}
		}
		if (pageStarts.isEmpty()) {
			pageStarts.add(0);
		}
		pageIndex = 0;
		if (pendingPercent >= 0) {
			int target = (int) (Math.min(1f, pendingPercent) * text.length());
			for (int i = 0; i < pageStarts.size() && pageStarts.get(i) <= target; i++) {
				pageIndex = i;
			}
			pendingPercent = -1f;
		}
		laidOut = true;
		updatePosition();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(bgColor);
		if (background != null) {
			background.setBounds(0, 0, getWidth(), getHeight());
			background.draw(canvas);
		}
		float unit = getWidth() / 100f * 0.2f;
		int left = (int) (sideMargin * unit) + 8;
		int top = (int) (topMargin * unit) + 8;
		int width = getWidth() - 2 * left;
		int height = getHeight() - top - (int) (bottomMargin * unit) - 8;
		if (chapterIndex < 0 || width <= 0 || height <= 0) {
			return;
		}
		if (!laidOut) {
			layoutPages(width, height);
		}
		paint.setColor(textColor);
		String footer = time + (battery >= 0 ? "  " + battery + "%" : "") + "  " + (pageIndex + 1) + "/" + pageStarts.size();
		canvas.drawText(footer, left, getHeight() - 8, paint);
		int end = pageIndex + 1 < pageStarts.size() ? pageStarts.get(pageIndex + 1) : text.length();
		float y = top - paint.ascent();
		for (int offset = pageStarts.get(pageIndex); offset < end;) {
			int next = lineEnd(offset, width);
			int drawEnd = Math.min(next, end);
			while (drawEnd > offset && text.charAt(drawEnd - 1) == '\n') {
				drawEnd--;
			}
			canvas.drawText(text, offset, drawEnd, left, y, paint);
			y += lineAdvance(next);
			offset = next;
		}
	}
}
