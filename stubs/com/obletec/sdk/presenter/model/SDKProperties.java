// Stand-in for the China Mobile reading SDK "ObleTec" (com.obletec.sdk), which cannot be had.
package com.obletec.sdk.presenter.model;

/** Account, password, channel and server of the SDK registration. */
public class SDKProperties {
	public final String account;
	public final String password;
	public final String channelId;
	public final String serverUrl;

	public SDKProperties(String account, String password, String channelId, String serverUrl) {
		this.account = account;
		this.password = password;
		this.channelId = channelId;
		this.serverUrl = serverUrl;
	}
}
