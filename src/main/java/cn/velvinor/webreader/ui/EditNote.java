package cn.velvinor.webreader.ui;

import java.io.Serializable;

/** An edited note snapshot (an html page of a book's notes): a row of bookNoteEdit. */
public class EditNote implements Serializable {
	private static final long serialVersionUID = 1L;

	public int _id;
	public String bookId;
	public String bookName;
	/** Id made on this device (a uuid). */
	public String clientId;
	/** Id of the snapshot on the server. */
	public String serverId;
	/** The html file on this device. */
	public String htmlPath;
	/** Where the snapshot is kept on the server. */
	public String snapshotUrl;
	public Long createTime;
	/** "1" when uploaded. */
	public String uploadState;

	@Override
	public String toString() {
		return "EditNote[" + _id + "," + bookId + "," + clientId + "," + serverId + "," + htmlPath + "]";
	}
}
