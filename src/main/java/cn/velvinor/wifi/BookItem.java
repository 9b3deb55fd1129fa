/*
 * Holds one file's transfer progress as a name, the bytes sent so far and the total length, with
 * the two counts open to updates.
 */
package cn.velvinor.wifi;

public class BookItem {
	private String fileName;
	/**
	 * 总共读取的字节数
	 */
	private long bytesSent;
	private long contentLength;
	
	/**
	 * The starting count is an int, so a start beyond about 2.1 billion bytes must go through
	 * setBytesSent.
	 */
	public BookItem(String fileName,int bytesSent,long contentLength){
		this.fileName = fileName;
		this.bytesSent = bytesSent;
		this.contentLength = contentLength;
	}
	
	public void setBytesSent(long bytesSent) {
		this.bytesSent = bytesSent;
	}
	
	public long getContentLength() {
		return contentLength;
	}
	public String getFileName() {
		return fileName;
	}
	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}
	public long getBytesSent() {
		return bytesSent;
	}
}
