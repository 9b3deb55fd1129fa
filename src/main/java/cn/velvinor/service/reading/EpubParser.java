/*
 * Opens the EPUB as a zip and finds the OPF path through container.xml. It reads title and creator
 * from the OPF in one pull pass, then copies the cover entry out. The cover entry comes from the
 * OPF's cover meta, or else from EpubCoverParser. Each step that finds nothing, and any exception,
 * leaves the returned EpubInfo with whatever was filled so far.
 */
package cn.velvinor.service.reading;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import cn.velvinor.service.file.FileUtils;

/**
 * Reads title, creator and cover of an EPUB from its package document (OPF), found through
 * META-INF/container.xml. The cover image is copied into the given directory.
 */
public class EpubParser {

	/** Never null: fields stay "" when the file is missing or not an EPUB. */
	public static EpubInfo parse(String path, String cacheDir) {
		EpubInfo info = new EpubInfo();
		ZipFile zip = null;
		try {
			zip = new ZipFile(path);
			String opf = findOpfPath(zip);
			// opf is null when container.xml or its rootfile is absent. Both cases end here with
			// an empty info.
			ZipEntry opfEntry = opf == null ? null : zip.getEntry(opf);
			if (opfEntry == null) {
				return info;
			}
			String href = readOpf(zip.getInputStream(opfEntry), info);
			if (href == null) {
				// Uses a fresh stream of the same entry and a throwaway EpubInfo, so the title and
				// creator already read stay untouched.
				href = EpubCoverParser.findCoverImageHref(zip.getInputStream(opfEntry), new EpubInfo());
			}
			if (href != null && cacheDir != null) {
				int slash = opf.lastIndexOf('/');
				// An href is relative to the OPF's folder: OPF "OEBPS/content.opf" with href
				// "images/c.jpg" gives "OEBPS/images/c.jpg", and an OPF at the zip root uses the
				// href as is.
				String entryName = slash < 0 ? href : opf.substring(0, slash + 1) + href;
				ZipEntry cover = zip.getEntry(entryName);
				if (cover != null) {
					File dir = new File(cacheDir);
					dir.mkdirs();
					File out = new File(dir, new File(href).getName());
					if (FileUtils.writeStream(zip.getInputStream(cover), out.getPath(), false)) {
						// coverPath stays "" unless the copy reports success.
						info.coverPath = out.getPath();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs for the early return too, so the zip is closed on every path.
			if (zip != null) {
				try {
					zip.close();
				} catch (Exception e) {
				}
			}
		}
		return info;
	}

	private static XmlPullParser newParser(InputStream is) throws Exception {
		XmlPullParserFactory f = XmlPullParserFactory.newInstance();
		// Without namespaces, getName returns prefixed names such as "dc:title", which readOpf
		// matches literally.
		f.setNamespaceAware(false);
		XmlPullParser p = f.newPullParser();
		p.setInput(is, null);
		return p;
	}

	/** full-path of the first rootfile in META-INF/container.xml. */
	private static String findOpfPath(ZipFile zip) throws Exception {
		ZipEntry container = zip.getEntry("META-INF/container.xml");
		if (container == null) {
			return null;
		}
		InputStream is = zip.getInputStream(container);
		try {
			XmlPullParser p = newParser(is);
			for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
				if (e == XmlPullParser.START_TAG && "rootfile".equals(p.getName())) {
					// Only the first rootfile counts. This can be null when it has no full-path
					// attribute.
					return p.getAttributeValue(null, "full-path");
				}
			}
			return null;
		} finally {
			is.close();
		}
	}

	/** Fills title and creator; returns the cover href named by &lt;meta name="cover"&gt;, or null. */
	private static String readOpf(InputStream is, EpubInfo info) throws Exception {
		try {
			XmlPullParser p = newParser(is);
			Map<String, String> items = new HashMap<String, String>();
			String coverId = null;
			String textOf = null;
			for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
				if (e == XmlPullParser.START_TAG) {
					// Lower-casing with Locale.US lets "DC:Title" match too.
					String tag = p.getName().toLowerCase(Locale.US);
					// textOf marks which field the next text event fills. It is reset on every
					// tag, so only text directly inside dc:title or dc:creator is taken.
					textOf = null;
					// A field is filled only while it is still empty, so the first non-empty title
					// wins.
					if (tag.equals("dc:title") && info.title.length() == 0) {
						textOf = "title";
					} else if (tag.equals("dc:creator") && info.creator.length() == 0) {
						textOf = "creator";
					} else if (tag.equals("meta") && "cover".equals(p.getAttributeValue(null, "name"))) {
						coverId = p.getAttributeValue(null, "content");
					} else if (tag.equals("item")) {
						// Every item id is kept, because the cover meta may come before or after
						// the manifest.
						items.put(p.getAttributeValue(null, "id"), p.getAttributeValue(null, "href"));
					}
				} else if (e == XmlPullParser.TEXT && textOf != null) {
					String text = p.getText().trim();
					if (textOf.equals("title")) {
						info.title = text;
					} else {
						info.creator = text;
					}
					textOf = null;
				} else if (e == XmlPullParser.END_TAG) {
					textOf = null;
				}
			}
			// null when there is no cover meta or no item with that id.
			return coverId == null ? null : items.get(coverId);
		} finally {
			is.close();
		}
	}
}
