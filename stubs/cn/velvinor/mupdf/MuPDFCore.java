// Stand-in for MuPDF's native renderer (libmupdf.so, JNI): the native library is not part of this
// build, so this core opens no document and says so.
package cn.velvinor.mupdf;

public class MuPDFCore {
	public MuPDFCore(String path) throws Exception {
		throw new Exception("MuPDF native renderer is not available: cannot open " + path);
	}

	public int countPages() {
		return 0;
	}

	public OutlineItem[] getOutline() {
		return null;
	}
}
