/*
 * Plain holder of bookId, cmBookId and _id, with no behavior.
 */
package cn.velvinor.bookcity;

public class DownloadRecord {

	public String bookId;
	public String cmBookId;
	public int _id;

}
