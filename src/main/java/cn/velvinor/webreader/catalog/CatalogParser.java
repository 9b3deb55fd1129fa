package cn.velvinor.webreader.catalog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.velvinor.webreader.reader.WebChapterInfo;

/**
 * Reads the chapter list of an unpacked EPUB book from its package file (content.opf): the spine
 * gives the order, the manifest the files and toc.ncx, when present, the titles. A downloaded
 * book's list.iyd2 is read too.
 */
public class CatalogParser {
	private static final Pattern ITEM = Pattern.compile("<item\\s[^>]*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern ITEMREF = Pattern.compile("<itemref\\s[^>]*idref\\s*=\\s*\"([^\"]+)\"", Pattern.CASE_INSENSITIVE);
	private static final Pattern NAV_POINT = Pattern.compile("<navLabel>\\s*<text>(.*?)</text>\\s*</navLabel>\\s*<content\\s+src\\s*=\\s*\"([^\"#]+)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private final List<WebChapterInfo> chapters = new ArrayList<WebChapterInfo>();

	/** Loads the chapter list; returns false when the package file cannot be read. */
	public boolean load(String opfPath) {
		chapters.clear();
		String opf = read(new File(opfPath));
		if (opf == null) {
			return false;
		}
		String dir = new File(opfPath).getParent() + "/";
		if (opfPath.endsWith("list.iyd2")) {
			return loadList(opf, dir);
		}
		Map<String, String> hrefs = new HashMap<String, String>();
		String ncxHref = null;
		Matcher m = ITEM.matcher(opf);
		while (m.find()) {
			String id = attr(m.group(), "id");
			String href = attr(m.group(), "href");
			if (id != null && href != null) {
				hrefs.put(id, href);
				if (href.endsWith(".ncx")) {
					ncxHref = href;
				}
			}
		}
		Map<String, String> titles = new HashMap<String, String>();
		String ncx = ncxHref != null ? read(new File(dir + ncxHref)) : null;
		if (ncx != null) {
			Matcher n = NAV_POINT.matcher(ncx);
			while (n.find()) {
				if (!titles.containsKey(n.group(2))) {
					titles.put(n.group(2), n.group(1).trim());
				}
			}
		}
		Matcher r = ITEMREF.matcher(opf);
		while (r.find()) {
			String href = hrefs.get(r.group(1));
			if (href == null) {
				continue;
			}
			add(r.group(1), dir + href, titles.containsKey(href) ? titles.get(href) : r.group(1));
		}
		for (WebChapterInfo c : chapters) {
			c.count = chapters.size();
		}
		return true;
	}

	private void add(String id, String filePath, String title) {
		WebChapterInfo c = new WebChapterInfo();
		c.chapterId = id;
		c.filePath = filePath;
		c.title = title;
		c.label = title;
		c.order = chapters.size() + 1;
		chapters.add(c);
	}

	/**
	 * A downloaded book's list.iyd2: five header lines (id, name, author, "false", status), then
	 * one line a chapter, "id|name|downloaded|bytes"; each chapter's text is <id>.iyd2 beside it.
	 */
	private boolean loadList(String list, String dir) {
		String[] lines = list.split("\r?\n");
		for (int i = 5; i < lines.length; i++) {
			String[] fields = lines[i].split("\\|");
			if (fields.length > 1) {
				add(fields[0], dir + fields[0] + ".iyd2", fields[1]);
			}
		}
		for (WebChapterInfo c : chapters) {
			c.count = chapters.size();
		}
		return true;
	}

	public List<WebChapterInfo> getChapterList() {
		return chapters;
	}

	private static String attr(String tag, String name) {
		Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*\"([^\"]*)\"").matcher(tag);
		return m.find() ? m.group(1) : null;
	}

	/** The file as UTF-8 text, or null. */
	public static String read(File file) {
		if (!file.isFile()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[(int) file.length()];
				int off = 0;
				int n;
				while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
					off += n;
				}
				return new String(buf, 0, off, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
