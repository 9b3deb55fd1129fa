package com.bralenix.sms.analysis;

import org.json.JSONObject;

/**
 * Pay information for one charge: error (0 ok) with its description, and the SMS to send
 * (accessNo, smsContent) for order orderSn. Unreadable JSON gives error -1.
 */
public class CmdBillingRequestResult {
	public int error = -1;
	public String errorDesc;
	public String accessNo;
	public String smsContent;
	public String orderSn = "";

	public CmdBillingRequestResult(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			error = obj.optInt("error", -1);
			errorDesc = obj.optString("errorDesc");
			accessNo = obj.optString("accessNo", null);
			smsContent = obj.optString("smsContent", null);
			orderSn = obj.optString("orderSn", "");
		} catch (Exception e) {
			errorDesc = "invalid pay information";
		}
	}
}
