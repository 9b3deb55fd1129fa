/*
 * Integer result codes for the payment code. Values 0 to 4 describe how an order ended, and values
 * 1001 to 1020 name the cause of a failure.
 */
package com.bralenix.sms.iap;

public class CTSDKError {
	/**
	 * CTSDK_SUCCESS (0) is separate from CTSDK_ORDERED_SUCCESS (1), which marks an order that went
	 * through.
	 */
	public final static int CTSDK_SUCCESS = 0;
	public final static int CTSDK_PAYFAILED=4; //支付失败
	public final static int CTSDK_ORDERED_SUCCESS=1; //订单交易成功
	public final static int CTSDK_SENDTIMEOUT=2; //订单发送超时
	public final static int CTSDK_SENDFAILED=3; //订单发送失败
	
	
	/**
	 * The codes from here to 1020 are consecutive. OrderRelation writes 1001, 1003 and 1007 to
	 * 1009 as literals rather than through these names, so renumbering any of them means changing
	 * both places.
	 */
	public final static int CTSDK_INIT_ERR = 1001;
	public final static int CTSDK_SDKVERSION_ERR = 1002;
	public final static int CTSDK_NETWORK_ERR = 1003;
	public final static int CTSDK_CHARGEDCHECK_ERR = 1004;
	public final static int CTSDK_PAY_ERR = 1005;
	public final static int CTSDK_IDENTIFYINGCODE_ERR = 1006;
	public final static int CTSDK_USERKEY_INVALID_ERR = 1007;
	public final static int CTSDK_SELF_VERIFY_FAIL_ERR = 1008;
	public final static int CTSDK_CERT_ERR = 1009;
	public final static int CTSDK_USERSTOP_ERR = 1010;
	public final static int CTSDK_GETVCODE_ERR = 1011;
	public final static int CTSDK_UNKNOWPRODUT_ERR = 1012;
	public final static int CTSDK_UNKNOWUSER_ERR = 1013;
	public final static int CTSDK_LONGTIMER_ERR = 1014;
	public final static int CTSDK_ORDERUESED_ERR = 1015;
	public final static int CTSDK_PACKAGENAME_ERR = 1016;
	public final static int CTSDK_APSECRET_ERR = 1017;
	public final static int CTSDK_SIGN_ERR = 1018;
	public final static int CTSDK_PAYTYPE_ERR = 1019;
	public final static int CTSDK_UNKNOWN_ERR = 1020;
}
