package com.bralenix.sms.analysis;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Form fields of one request.
 */
public class HttpData {
	private final List<NameValuePair> params = new ArrayList<NameValuePair>();

	public void setParams(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
	}

	public List<NameValuePair> getParams() {
		return params;
	}
}
