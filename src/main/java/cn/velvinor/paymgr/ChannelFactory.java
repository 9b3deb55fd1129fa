/*
 * Maps a channel id string to a new PayChannel implementation, creating a fresh instance on every
 * call.
 */
package cn.velvinor.paymgr;

import android.text.TextUtils;

import cn.velvinor.paymgr.alipay.AlipayChannel;
import cn.velvinor.paymgr.ctestore.CtestoreChannel;
import cn.velvinor.paymgr.transfer.PaymentChannel;

public class ChannelFactory {
	
	/**
	 * Returns null for a null or empty id and for any id not listed here, so callers must handle
	 * null; both telecom ids share one channel class.
	 */
	public static PayChannel getChannel( String channelId ){
		PayChannel channel = null;
		if (!TextUtils.isEmpty(channelId)) {
			if ("union-pay-v2".equals(channelId)) {
				channel = new PaymentChannel();
			} else if ("alipay-wallet".equals(channelId)) {
				channel = new AlipayChannel();
			} else if ("telecom-app".equals(channelId) || "telecom-app-monthly".equals(channelId)) {
				channel = new CtestoreChannel();
			}
		}
		return channel;
	}

}
