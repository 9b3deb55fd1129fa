package cn.velvinor.paymgr.alipay;

import java.util.Map;

public class AlipayInfo {
	
	/**
	 * Alipay wallet reports no SDK info.
	 */
	public Map<String, String> getSdkInfo() {
		// Callers of getSdkInfo must handle a null map for this channel.
		return null;
	}
	

}
