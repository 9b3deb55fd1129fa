package cn.velvinor.service.reading;

/** What EpubParser reads from an EPUB: title, creator (dc:creator) and the extracted cover file. */
public class EpubInfo {
	public String title = "";
	public String creator = "";
	/** Path of the cover image copied out of the EPUB, "" when it has none. */
	public String coverPath = "";
}
