// Stand-in for MuPDF's native renderer (libmupdf.so, JNI), which is not to be had: it reads an
// uncompressed PDF's page objects and its outline (/Title with a /Dest to a page object) and
// renders nothing.
package cn.velvinor.mupdf;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {
	private static final Pattern PAGE = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\s*<<\\s*/Type\\s*/Page(?![s\\w])");
	private static final Pattern TITLE = Pattern.compile("/Title\\s*\\(([^)]*)\\)[^>]*?/Dest\\s*\\[\\s*(\\d+)");
	private final List<String> pageObjects = new ArrayList<String>();
	private final List<OutlineItem> outline = new ArrayList<OutlineItem>();

	public MuPDFCore(String path) throws Exception {
		InputStream in = new FileInputStream(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		String pdf = new String(out.toByteArray(), "UTF-8");
		if (!pdf.startsWith("%PDF")) {
			throw new Exception("Not a PDF file: " + path);
		}
		for (Matcher m = PAGE.matcher(pdf); m.find();) {
			pageObjects.add(m.group(1));
		}
		for (Matcher m = TITLE.matcher(pdf); m.find();) {
			outline.add(new OutlineItem(0, m.group(1), Math.max(0, pageObjects.indexOf(m.group(2)))));
		}
	}

	public int countPages() {
		return pageObjects.size();
	}

	public OutlineItem[] getOutline() {
		return outline.isEmpty() ? null : outline.toArray(new OutlineItem[outline.size()]);
	}
}
