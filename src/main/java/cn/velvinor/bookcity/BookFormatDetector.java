/*
 * Maps a path's file extension to a book type code and keeps it in one shared instance, so isPdf
 * and isEpubOrUmd answer for the last detected path. Callers either set a path with setPath and
 * then call refreshFormat, or pass a path to setFormatFromPath.
 */
package cn.velvinor.bookcity;

import cn.velvinor.iyd.ReaderActivity;

public class BookFormatDetector {
	private static BookFormatDetector instance;
	public final int FORMAT_LARGE = 32768;
	public final int FORMAT_MEDIUM = 16384;
	public final int FORMAT_NONE = 0;
	public final int FORMAT_FIRST = 1;
	public final int FORMAT_SECOND = 2;
	
	public final int TYPE_TXT = 16387;
	public final int TYPE_IYD2 = 16388;
	public final int TYPE_EPUB = 16389;
	public final int TYPE_PDF = 32774;
	
	private String mPath = null;
	private int format = FORMAT_NONE;
	
	BookFormatDetector(ReaderActivity activity) {}
	
	/**
	 * Creates the instance on the first call only; later calls return it and ignore the activity
	 * passed.
	 */
	public static BookFormatDetector getInstance(ReaderActivity activity) {
		if (null == instance) {
			instance = new BookFormatDetector(activity);
		}
		
		return instance;
	}
	
	public BookFormatDetector setPath(String Path) {
		mPath = Path;
		return this;
	}
	
	public BookFormatDetector setFormatFromPath(String path) {
		format = detectFormat(path);
		return this;
	}
	
	/**
	 * Compares the lower-cased path against each suffix in order; for example "Book.UMD" matches
	 * ".umd" and yields TYPE_EPUB. The path must not be null.
	 */
	public int detectFormat(String pathLowerCase) {
		String path = pathLowerCase.toLowerCase();
		String[] matchs = {".txt", ".iyd2", ".epub", ".umd", ".pdf"};
		int[] formats = {TYPE_TXT, TYPE_IYD2, TYPE_EPUB, TYPE_EPUB, TYPE_PDF};
		
		int i = 0;
		for (i = 0; i!= matchs.length; ++i) {
			if (path.endsWith(matchs[i])) {
				format = formats[i];
				return format;
			}
		}
		// On no match the stored format is left alone here, but setFormatFromPath then overwrites
		// it with FORMAT_NONE.
		return FORMAT_NONE;
	}
	
	public BookFormatDetector refreshFormat() {
		setFormatFromPath(mPath);
		return this;
	}
	
	public boolean isPdf() {
		if (TYPE_PDF == format) {
			return true;
		}
		
		return false;
	}
	
	public boolean isEpubOrUmd() {
		if (TYPE_EPUB == format) {
			return true;
		}
		
		return false;
	}
}
