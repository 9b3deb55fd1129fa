package com.bralenix.sms.analysis;

import java.util.Map;
import java.util.TreeMap;

import cn.velvinor.service.util.Md5Utils;

/**
 * Signature of an unsubscribe request: MD5 (hex) of the fields as "key=value" joined by "&" in
 * key order.
 */
public class KeySigUnsubscribe {
	private final Map<String, String> fields = new TreeMap<String, String>();

	public void put(String key, String value) {
		fields.put(key, value == null ? "" : value);
	}

	public String getSig() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return Md5Utils.getMD5String(sb.toString());
	}
}
