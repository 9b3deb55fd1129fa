package com.bralenix.sms.analysis;

import org.json.JSONObject;

/**
 * Parses the pay server's replies (verify-code request, verify-code pay, unsubscribe) into
 * ValidCodeResult; an unreadable reply leaves the result null.
 */
public class JsonPrase {
	private static final JsonPrase INSTANCE = new JsonPrase();
	private ValidCodeResult validCodeResult;
	private ValidCodeResult codePayResult;
	private ValidCodeResult unsubscribeResult;

	public static JsonPrase getInstance() {
		return INSTANCE;
	}

	private static ValidCodeResult parse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			ValidCodeResult r = new ValidCodeResult();
			r.setResultcode(obj.optInt("resultcode", -1));
			r.setResultdesc(obj.optString("resultdesc"));
			r.setOrdersn(obj.optString("ordersn"));
			r.setSig(obj.optString("sig"));
			r.setTxtId(obj.optString("txtId"));
			r.setTypeid(obj.optInt("typeid"));
			return r;
		} catch (Exception e) {
			return null;
		}
	}

	public void JsonValidCodeResult(String json) {
		validCodeResult = parse(json);
	}

	public ValidCodeResult getValidCodeResult() {
		return validCodeResult;
	}

	public void JsonCodePayReslut(String json) {
		codePayResult = parse(json);
	}

	public ValidCodeResult getCodePayReslut() {
		return codePayResult;
	}

	public void JsonUnsubscribeResult(String json) {
		unsubscribeResult = parse(json);
	}

	public ValidCodeResult getUnsubscribeResult() {
		return unsubscribeResult;
	}
}
