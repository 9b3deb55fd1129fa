package com.bralenix.sms.iap;

/**
 * Subscription relation of a product: result code (CTSDKError), type, transaction id, end time.
 */
public class OrderRelationResult {
	private int resultCode = -1;
	private int type;
	private String transId;
	private String endTime;

	public int getResultCode() { return resultCode; }
	public void setResultCode(int resultCode) { this.resultCode = resultCode; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getTransId() { return transId; }
	public void setTransId(String transId) { this.transId = transId; }
	public String getEndTime() { return endTime; }
	public void setEndTime(String endTime) { this.endTime = endTime; }
}
