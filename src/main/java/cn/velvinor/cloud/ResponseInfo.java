/*
 * Plain holder for a server reply's error code and description, status flags, timestamps and
 * source details, with no logic.
 */
package cn.velvinor.cloud;

public class ResponseInfo {
	public int errorCode;
	public String errorDesc;
	public boolean isDeleted;
	public boolean isCompleted;
	public boolean isSynced;
	public boolean isLocked;
	public String createTime;
	public String modifyTime;
	public String token;
	public String msg;
	public String sourceName;
	public String fileName;
	public String sourceId;
}
