/*
 * Reports fixed SDK metadata, the version and type, as a new map on each call.
 */
package cn.velvinor.paymgr.ctestore;

import java.util.HashMap;
import java.util.Map;

public class CtestoreInfo {

	public Map<String, String> getSdkInfo() {
		Map<String, String> info = new HashMap<String, String>();
		info.put("sdk_version", "3.0.5");
		info.put("sdk_type", "on_line");
		return info;
	}
}
