package com.iyd.readeriyd;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.provider.book.BookUrlStore;
import cn.velvinor.provider.book.BookmarkProvider;
import cn.velvinor.user.UserManager;
import cn.velvinor.webreader.catalog.CatalogParser;
import cn.velvinor.webreader.reader.WebChapterInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The local reader's page view: loads a text book, splits it into chapters, lays the text of the
 * view's size out into pages and draws the current page.
 */
public class BookView extends View {
	/** 0 = the book's own layout, 1 = reformatted paragraphs. */
	public static int formatMode = 1;
	/** 0 = notes off, 1 = underline, 2 = highlight. */
	public static int noteStyle = 1;

	private static final Pattern CHAPTER = Pattern.compile("^\\s*(第[0-9零一二三四五六七八九十百千]+[章节回卷].*)$", Pattern.MULTILINE);

	/** The open book's file. */
	public String filePath;
	private String bookId;
	private String bookName;
	private String text = "";
	private final List<BookChapter> chapters = new ArrayList<BookChapter>();
	/** A downloaded book's chapters, one file each; empty for a single-file book. */
	private final List<BookChapter> fileChapters = new ArrayList<BookChapter>();
	private final List<Integer> pageStarts = new ArrayList<Integer>();
	private final List<BookNote> notes = new ArrayList<BookNote>();
	private final List<Integer> noteIds = new ArrayList<Integer>();
	private int position;
	private int laidOutWidth;
	private int laidOutHeight;
	private boolean needsRefresh = true;
	private boolean bookCity;
	private boolean highlightEnabled = true;
	private int selectionStart = -1;
	private int selectionEnd = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect pageRect = new Rect();
	private final BookInfo bookInfo = new BookInfo();

	/** What the view knows of the open book. */
	public static class BookInfo {
		public long readPosition;
		public long length;
	}

	public BookView(Context context) {
		super(context);
		paint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	/** Opens a text book; returns false when the file cannot be read. */
	public boolean open(String path, String bookId, String bookName, boolean bookCity) {
		this.filePath = path;
		this.bookId = bookId;
		this.bookName = bookName != null ? bookName : new File(path).getName();
		this.bookCity = bookCity;
		File file = new File(path);
		fileChapters.clear();
		try {
			if (file.isDirectory()) {
				// A downloaded book: one text file a chapter, as its list.iyd2 names them; without a
				// list, as its recorded chapter list names them.
				CatalogParser list = new CatalogParser();
				list.load(new File(file, "list.iyd2").getPath());
				List<WebChapterInfo> parts = list.getChapterList();
				if (parts.isEmpty()) {
					for (cn.velvinor.service.api.ChapterInfo recorded : new BookDataHelper().listChapters(getContext(), bookId, UserManager.getUSER())) {
						WebChapterInfo part = new WebChapterInfo();
						part.chapterId = recorded.chapterId;
						part.title = recorded.name;
						part.filePath = new File(file, part.chapterId + ".iyd2").getPath();
						parts.add(part);
					}
				}
				StringBuilder all = new StringBuilder();
				for (WebChapterInfo part : parts) {
					if (new File(part.filePath).isFile()) {
						BookChapter c = new BookChapter();
						c.position = fileChapters.size();
						c.chapterId = part.chapterId;
						c.title = part.title;
						c.chapterOffset = all.length();
						fileChapters.add(c);
						all.append(format(readText(new File(part.filePath)))).append('\n');
					}
				}
				text = all.toString();
			} else {
				text = format(readText(file));
			}
		} catch (IOException e) {
			text = "";
			return false;
		}
		bookInfo.length = text.length();
		reloadChapters();
		position = 0;
		loadNotes();
		setNeedsRefresh(true);
		return true;
	}

	private static String format(String s) {
		return formatMode == 1 ? s.replace("\r\n", "\n").replaceAll("\n[ \t\u3000]*\n+", "\n") : s;
	}

	private static String readText(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			String s = new String(out.toByteArray(), Charset.forName("UTF-8"));
			if (s.indexOf('\uFFFD') >= 0) {
				s = new String(out.toByteArray(), Charset.forName("GBK"));
			}
			return s.startsWith("\uFEFF") ? s.substring(1) : s;
		} finally {
			in.close();
		}
	}

	/** Finds the chapter headings again; a downloaded book's chapters are its files. */
	public void reloadChapters() {
		chapters.clear();
		if (!fileChapters.isEmpty()) {
			chapters.addAll(fileChapters);
			return;
		}
		Matcher m = CHAPTER.matcher(text);
		while (m.find()) {
			BookChapter c = new BookChapter();
			c.position = chapters.size();
			c.chapterId = String.valueOf(c.position);
			c.title = m.group(1).trim();
			c.chapterOffset = m.start(1);
			chapters.add(c);
		}
		if (chapters.isEmpty() && text.length() > 0) {
			BookChapter c = new BookChapter();
			c.chapterId = "0";
			c.title = bookName;
			chapters.add(c);
		}
	}

	/** The id of the chapter given by id or 1-based order; the id itself when none matches. */
	public String resolveChapterId(String id) {
		for (BookChapter c : chapters) {
			if (c.chapterId.equals(id) || String.valueOf(c.position + 1).equals(id)) {
				return c.chapterId;
			}
		}
		return id;
	}

	public List<BookChapter> getChapters() {
		return chapters;
	}

	public boolean isBookLoaded() {
		return filePath != null && text.length() > 0;
	}

	public String getBookId() {
		return bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public BookInfo getBookInfo() {
		bookInfo.readPosition = position;
		return bookInfo;
	}

	private BookChapter currentChapter() {
		BookChapter found = null;
		for (BookChapter c : chapters) {
			if (c.chapterOffset <= position) {
				found = c;
			}
		}
		return found;
	}

	public String getChapterId() {
		BookChapter c = currentChapter();
		return c != null ? c.chapterId : null;
	}

	public String getChapterName() {
		BookChapter c = currentChapter();
		return c != null ? c.title : bookName;
	}

	/** Read progress as a percent, 0..100. */
	public float getReadProgress() {
		return text.length() == 0 ? 0f : position * 100f / text.length();
	}

	/** A mark of the current page. */
	public BookNote getCurrentNote() {
		BookChapter c = currentChapter();
		int end = Math.min(text.length(), position + 40);
		BookNote note = new BookNote(filePath, c != null ? c.position : 0, text.substring(position, end).trim(), getChapterName(), System.currentTimeMillis());
		note.position = position;
		note.totalPages = pageStarts.size();
		note.bookId = bookId;
		note.chapterName = getChapterName();
		note.chapterIndex = c != null ? c.position : 0;
		note.chapterIdCloud = c != null ? c.chapterId : null;
		return note;
	}

	public void jumpToNote(BookNote note) {
		jumpToNote(note, false);
	}

	/** Goes to a mark. */
	public void jumpToNote(BookNote note, boolean remember) {
		if (note == null) {
			return;
		}
		moveTo((int) note.position);
	}

	/** Goes to the chapter; false when the book does not hold it. */
	public boolean jumpToChapter(String chapterId) {
		for (BookChapter c : chapters) {
			if (c.chapterId.equals(chapterId)) {
				moveTo((int) c.chapterOffset);
				return true;
			}
		}
		return false;
	}

	/** Goes to a percent (0..100) of the book. */
	public void jumpToProgress(float percent) {
		moveTo(Math.round(Math.max(0f, Math.min(100f, percent)) * text.length() / 100f));
	}

	private void moveTo(int offset) {
		snapTo(offset);
		postInvalidate();
	}

	/** Sets the position to the start of the page that holds offset. */
	private void snapTo(int offset) {
		position = Math.max(0, Math.min(offset, Math.max(0, text.length() - 1)));
		int page = pageOf(position);
		if (page >= 0 && page < pageStarts.size()) {
			position = pageStarts.get(page);
		}
	}

	public boolean pageDown() {
		int page = pageOf(position);
		if (page + 1 >= pageStarts.size()) {
			return false;
		}
		position = pageStarts.get(page + 1);
		postInvalidate();
		return true;
	}

	public boolean pageUp() {
		int page = pageOf(position);
		if (page <= 0) {
			return false;
		}
		position = pageStarts.get(page - 1);
		postInvalidate();
		return true;
	}

	private int pageOf(int offset) {
		ensurePages();
		int page = 0;
		for (int i = 0; i < pageStarts.size() && pageStarts.get(i) <= offset; i++) {
			page = i;
		}
		return page;
	}

	public int getPageCount() {
		ensurePages();
		return pageStarts.size();
	}

	public boolean canComment() {
		return isBookLoaded() && bookId != null;
	}

	public boolean isBookCity() {
		return bookCity;
	}

	public boolean isCloudEnabled() {
		return false;
	}

	/** Mark type of a note in the stores (bookmarks are 100). */
	public static final int NOTE_TYPE = 3;
	/** Id of a selection that is not a note yet (store ids start at 1). */
	public static final int SELECTION_ID = 0;

	/** The store of this book's marks: the member store outside the book city. */
	private BookUrlStore store() {
		return bookCity ? BookUrlStore.getInstance() : BookmarkProvider.getInstance();
	}

	/** Reads the book's notes from the store; each keeps its store id. */
	private void loadNotes() {
		notes.clear();
		noteIds.clear();
		Cursor c = store().query(new BookNote(filePath, 0, null, null, 0), NOTE_TYPE, false);
		if (c == null) {
			return;
		}
		for (boolean more = c.moveToFirst(); more; more = c.moveToNext()) {
			BookNote note = new BookNote(filePath, 0, c.getString(c.getColumnIndex("desc")), c.getString(c.getColumnIndex("desc")), 0);
			note.type = NOTE_TYPE;
			note.bookId = bookId;
			note.position = c.getLong(c.getColumnIndex("selectstartpos"));
			note.endPos = c.getLong(c.getColumnIndex("selectendpos"));
			note.chapterName = c.getString(c.getColumnIndex("chaptername"));
			note.remark = c.getString(c.getColumnIndex("remark"));
			notes.add(note);
			noteIds.add(c.getInt(c.getColumnIndex("id")));
		}
		c.close();
	}

	/** Selects text; returns the id of the note there, else SELECTION_ID, or -1 for none. */
	public int select(int start, int end) {
		selectionStart = Math.max(0, start);
		selectionEnd = Math.min(text.length(), end);
		for (int i = 0; i < notes.size(); i++) {
			if (notes.get(i).position == selectionStart && notes.get(i).endPos == selectionEnd) {
				return noteIds.get(i);
			}
		}
		return selectionStart < selectionEnd ? SELECTION_ID : -1;
	}

	private BookNote noteOf(int id) {
		int i = noteIds.indexOf(id);
		return i >= 0 ? notes.get(i) : null;
	}

	/** The selected text, or the text of the note with this id. */
	public String getSelectedText(int id) {
		if (noteOf(id) != null) {
			return noteOf(id).markText;
		}
		if (id == SELECTION_ID && selectionStart >= 0 && selectionStart < selectionEnd) {
			return text.substring(selectionStart, selectionEnd);
		}
		return "";
	}

	/** The remark written to note id. */
	public String getNoteText(int id) {
		String remark = id > SELECTION_ID ? store().getNote(id) : null;
		return remark != null ? remark : "";
	}

	/** Saves the selection as a note in the store; returns its id, or -1 when nothing is selected. */
	public int addNote(int id) {
		if (id != SELECTION_ID || selectionStart < 0 || selectionStart >= selectionEnd) {
			return noteOf(id) != null ? id : -1;
		}
		BookNote note = getCurrentNote();
		note.type = NOTE_TYPE;
		note.position = selectionStart;
		note.endPos = selectionEnd;
		note.markText = text.substring(selectionStart, selectionEnd);
		note.desc = note.markText;
		store().add(note, true, false);
		selectionStart = selectionEnd = -1;
		loadNotes();
		resetContent();
		return select((int) note.position, (int) note.endPos);
	}

	/** Saves the remark of note id (a selection becomes a note first). */
	public void saveNote(int id, String remark) {
		int noteId = addNote(id);
		if (noteId > SELECTION_ID) {
			store().saveNote(noteId, remark);
			noteOf(noteId).remark = remark;
		}
	}

	/** Removes note id from the store. */
	public void deleteNote(int id) {
		BookNote note = noteOf(id);
		if (note != null) {
			store().delete(note, NOTE_TYPE);
			loadNotes();
			postInvalidate();
		}
	}

	/** Marks of the places that hold keyword, at most max of them. */
	public List<BookNote> search(String keyword, int max) {
		List<BookNote> found = new ArrayList<BookNote>();
		if (keyword == null || keyword.length() == 0) {
			return found;
		}
		int at = text.indexOf(keyword);
		while (at >= 0 && found.size() < max) {
			int from = Math.max(0, at - 10);
			BookNote note = new BookNote(filePath, 0, text.substring(from, Math.min(text.length(), at + keyword.length() + 20)).replace('\n', ' '), null, System.currentTimeMillis());
			note.position = at;
			note.endPos = at + keyword.length();
			found.add(note);
			at = text.indexOf(keyword, at + keyword.length());
		}
		return found;
	}

	public List<BookNote> getNotes() {
		return notes;
	}

	/** Store id of a note of getNotes(), or -1. */
	public int getNoteId(BookNote note) {
		int i = notes.indexOf(note);
		return i >= 0 ? noteIds.get(i) : -1;
	}

	public void setPageEffect(int effect) {
		BookViewConfig.pageTurnEffect = effect;
	}

	public void setFontPath(String path) {
		Typeface face = Typeface.DEFAULT;
		if (path != null && new File(path).exists()) {
			try {
				face = Typeface.createFromFile(path);
			} catch (RuntimeException e) {
			}
		}
		paint.setTypeface(face);
		setNeedsRefresh(true);
	}

	public void setTextSize(float px) {
		paint.setTextSize(px);
		setNeedsRefresh(true);
	}

	public void setBgChanged(boolean changed) {
		if (changed) {
			postInvalidate();
		}
	}

	public void setHighlightEnabled(boolean enabled) {
		highlightEnabled = enabled;
	}

	public void setJumpFlag(boolean flag) {
	}

	public void setPending(boolean pending) {
	}

	/** Asks for a new layout of the pages at the next draw. */
	public void setNeedsRefresh(boolean refresh) {
		needsRefresh = refresh;
	}

	/** Lays the book out again in the current format mode. */
	public void resetFormat() {
		if (filePath != null) {
			int keep = position;
			open(filePath, bookId, bookName, bookCity);
			moveTo(keep);
		}
	}

	/** Lays out the pages again and redraws. */
	public void resetContent() {
		setNeedsRefresh(true);
		postInvalidate();
	}

	public void showPanel(boolean animate) {
		postInvalidate();
	}

	public void hidePanel(boolean animate) {
		postInvalidate();
	}

	/** Lays the pages out for the view's size at the current text size (480x800 until the view is measured). */
	private void ensurePages() {
		int pad = (int) paint.getTextSize();
		int width = (getWidth() > 0 ? getWidth() : 480) - 2 * pad - getPaddingLeft() - getPaddingRight();
		int height = (getHeight() > 0 ? getHeight() : 800) - 3 * pad - getPaddingTop() - getPaddingBottom();
		if (width > 0 && height > 0 && (needsRefresh || pageStarts.isEmpty() || width != laidOutWidth || height != laidOutHeight)) {
			layoutPages(width, height);
		}
	}

	private void layoutPages(int width, int height) {
		pageStarts.clear();
		float lineHeight = paint.getFontSpacing() * 1.3f;
		int lines = Math.max(1, (int) (height / lineHeight));
		int offset = 0;
		int n = text.length();
		while (offset < n) {
			pageStarts.add(offset);
			// A chapter starts a new page, and so does the place being read.
			long chapterEnd = position > offset ? position : n;
			for (BookChapter c : chapters) {
				if (c.chapterOffset > offset) {
					chapterEnd = Math.min(chapterEnd, c.chapterOffset);
				}
			}
			for (int l = 0; l < lines && offset < chapterEnd; l++) {
				offset = nextLine(offset, width);
			}
		}
		if (pageStarts.isEmpty()) {
			pageStarts.add(0);
		}
		laidOutWidth = width;
		laidOutHeight = height;
		needsRefresh = false;
	}

	/** Offset after the line that starts at offset. */
	private int nextLine(int offset, int width) {
		int nl = text.indexOf('\n', offset);
		int lineEnd = nl < 0 ? text.length() : nl;
		int count = paint.breakText(text, offset, lineEnd, true, width, null);
		if (count <= 0) {
			count = 1;
		}
		return offset + count >= lineEnd ? Math.min(text.length(), lineEnd + 1) : offset + count;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (BookViewConfig.bgMode == 1 && BookViewConfig.bgBitmap != null) {
			pageRect.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(BookViewConfig.bgBitmap, null, pageRect, null);
		} else {
			canvas.drawColor(BookViewConfig.bgColor);
		}
		int pad = (int) paint.getTextSize();
		int width = getWidth() - 2 * pad - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - 3 * pad - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		if (needsRefresh) {
			ensurePages();
			snapTo(position);
		}
		paint.setColor(BookViewConfig.secondaryTextColor);
		if (!BookViewConfig.headerHidden) {
			canvas.drawText(getChapterName() != null ? getChapterName() : "", pad + getPaddingLeft(), pad, paint);
		}
		paint.setColor(BookViewConfig.textColor);
		float lineHeight = paint.getFontSpacing() * 1.3f;
		float y = 2 * pad + getPaddingTop();
		int left = pad + getPaddingLeft();
		int page = pageOf(position);
		int end = page + 1 < pageStarts.size() ? pageStarts.get(page + 1) : text.length();
		int offset = position;
		while (offset < end) {
			int next = nextLine(offset, width);
			int drawEnd = Math.min(next, end);
			while (drawEnd > offset && text.charAt(drawEnd - 1) == '\n') {
				drawEnd--;
			}
			canvas.drawText(text, offset, drawEnd, left, y, paint);
			if (highlightEnabled && noteStyle != 0) {
				for (BookNote note : notes) {
					if (note.position < drawEnd && note.endPos > offset) {
						float x0 = left + paint.measureText(text, offset, (int) Math.max(offset, note.position));
						float x1 = left + paint.measureText(text, offset, (int) Math.min(drawEnd, note.endPos));
						canvas.drawLine(x0, y + 3, x1, y + 3, paint);
					}
				}
			}
			y += lineHeight;
			offset = next;
		}
		paint.setColor(BookViewConfig.secondaryTextColor);
		canvas.drawText(String.format("%.1f%%", getReadProgress()), pad, getHeight() - pad / 2, paint);
	}
}
