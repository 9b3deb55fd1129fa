/*
 * Looks up subscription status in two stages. First it initialises the security SDK and obtains an
 * encrypted token. Then it posts that token in a SOAP 1.1 call and copies resultCode, type,
 * transId and endTime from the reply. The service URL, namespace, method name and token parameters
 * all come from NativeMethod. fetch reports failures before the SOAP call as result codes on the
 * OrderRelationResult it returns rather than throwing them. oderRelation, by contrast, throws
 * IllegalArgumentException for transport and parse errors, which fetch catches and logs.
 */
package com.bralenix.sms.iap;

import android.content.Context;

import com.ccit.SecureCredential.agent.bean.SDKErrorCode;
import com.ccit.SecureCredential.agent.sdk.SDKService;
import com.bralenix.sms.tools.NativeMethod;
import com.bralenix.sms.tools.Tools;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class OrderRelation {
	
	/**
	 * Turns a security SDK error into log text. When intent is given, it also records a
	 * CTSDKError-style code: 1001 by default, overwritten with 1007, 1003, 1008 or 1009 for the
	 * four causes matched first. The other branches change only the text. For example, a network
	 * failure sets 1003 and returns "<result>:网络连接失败".
	 */
	private static String buildErrorMessage(int result, OrderRelationResult intent)
	{
		String resultStr ="";
		// Set in advance so that every branch without its own code still reports 1001.
		if(intent != null)
			intent.setResultCode(1001);
		if (SDKErrorCode.SECSDK_USERKEY_INVALID_ERR == result) {
			//用户密钥不可用或者已经失效
			if(intent!=null)
				intent.setResultCode(1007);
			resultStr =result+":用户密钥不可用或者已经失效";
			
		}else if ( SDKErrorCode.SECSDK_NETWORK_FAIL_ERR == result) {
			//网络连接失败
			if(intent!=null)
				intent.setResultCode(1003);
			resultStr =result+":网络连接失败";
			
		}else if ( SDKErrorCode.SECSDK_SELF_VERIFY_FAIL_ERR == result) {
			//客户端代码签名自验证失败
			if(intent!=null)
				intent.setResultCode(1008);
			resultStr =result+":客户端代码签名自验证失败";
			 
		}else if ( SDKErrorCode.SECSDK_CERT_ERR == result) {
			//用户身份证书无效或者密钥不可用
			if(intent!=null)
				intent.setResultCode(1009);
			resultStr =result+":用户身份证书无效或者密钥不可用";
			 
		}else if ( SDKErrorCode.SECSDK_IMEI_ERR == result) {
			//设备IMEI获取失败
			resultStr =result+":设备IMEI获取失败";
			
		}else if ( SDKErrorCode.SECSDK_IMSI_ERR == result) {
			//设备IMSI获取失败
			resultStr =result+":设备IMSI获取失败";
			
		}else if ( SDKErrorCode.SECSDK_PKI_ERR == result) {
			//SDK用户PKI密钥对获取失败
			resultStr =result+":SDK用户PKI密钥对获取失败";
			
		}else if ( SDKErrorCode.SECSDK_PUBKEY_ERR == result) {
			//SDK用户身份密钥公钥获取失败
			resultStr =result+":SDK用户身份密钥公钥获取失败";
			
		}else if ( SDKErrorCode.SECSDK_SERVER_PARAMETER_ERR == result) {
			//后台请求参数有误
			resultStr =result+":后台请求参数有误";
			 
		}else if ( SDKErrorCode.SECSDK_SERVER_BUSY_ERR == result) {
			//后台忙
			resultStr =result+":后台忙";
			
		}else if ( SDKErrorCode.SECSDK_SERVER_DECRYPTION_ERR == result) {
			//后台业务数据密文解密失败
			resultStr =result+":后台业务数据密文解密失败";
			
		}else if ( SDKErrorCode.SECSDK_SERVER_MESSAGENAME_ERR == result) {
			//后台请求消息名称错误
			resultStr =result+":后台请求消息名称错误";
			
		}else if ( SDKErrorCode.SECSDK_SERVER_HEAD_PARAMETER_ERR == result) {
			//后台请求头信息错误
			resultStr =result+":后台请求头信息错误";
			
		}else if ( SDKErrorCode.SECSDK_SERVER_SYSTEM_ERR == result) {
			//后台系统失败
			resultStr =result+":后台系统失败";
			
		}else if ( SDKErrorCode.SECSDK_SERVER_TRANSACTIONID_ERR == result) {
			//后台交易ID错误失败
			resultStr =result+":后台交易ID错误失败";
			 
		}else {
			//未知错误
			resultStr =result+":未知错误";
		}
		return resultStr;
	}
	/*
	 * 读取SoapObject的属性值，不存在时返回null
	 */
	private static String getPropertyValue(SoapObject soap,String str) 
	{
		String getPropertyValue = null;		
		// Any exception from getProperty is logged and yields null, the same result as a property
		// whose value is null.
		try {
			Object pro = soap.getProperty(str);
			if (null != pro) {
				getPropertyValue = pro.toString();
			}
		} catch (Exception e) {
			Tools.MLogV("GCSDK", "no value of "+str);
		}
		return getPropertyValue;
	}
	
	/**
	 * 订购关系查询接口
	 * （1）、参数：@param actCode-机构产品编码
	 *           @param appKey-应用签名密钥
	 *           @param productID-产品ID 
	 * （2）、DTO：OrderRelationResult.class
	 */
	public static OrderRelationResult fetch(Context context, String actCode, String appKey, String productID) 
	{
		OrderRelationResult intent = new OrderRelationResult();
		// With no context, reports 1001 without touching the SDK or the network.
		if (context == null) {
			intent.setResultCode(1001);
			return intent;
		}
	
		//判断网络是否打开
		if (!Tools.isWifiEnAbled(context) && !Tools.isNetWorkEnAbled(context)) {
			intent.setResultCode(1003);
			return intent; 
		}
		NativeMethod  nm;
		String tokenEnc = null;
		try {
			//通过NativeMethod获取服务地址等参数
	    	nm = new NativeMethod() ;
			int result=0; 
			SDKService service = new SDKService(context);
			// Passes a timeout argument of 20*1000 = 20000 and a final false flag to InitSDK.
			result = service.InitSDK(appKey, nm.getSecuritySDKURL(), 20*1000, false);
			Tools.MLogV("GCSDK","result:"+result);
			// An unrecognised certificate issuer is accepted like success. Any other non-success
			// result stops here, with the code set by buildErrorMessage.
			if (SDKErrorCode.SECSDK_SUCCESS != result && SDKErrorCode.SECSDK_APP_CERTISSUER_UNRECOGNIZED_ERR != result) {
				String msg = buildErrorMessage(result,intent);
				Tools.MLogV("GCSDK",msg);
				return intent;
			} else {
				//调用securitySDK获取token
				String token = service.GetToken(actCode, appKey, productID, nm.getAuthIntFVer(), nm.getPrepareID() );
				// A null token means the call failed, and the cause is read from GetLastError
				// before it is mapped to a code.
				if(token == null) {
					int error = service.GetLastError();
					Tools.MLogV("GCSDK","SDKService GetToken error:"+error);
					String msg = buildErrorMessage(error,intent);
					Tools.MLogV("GCSDK",msg);
					return intent;
				}
				else
				{
					//加密token
					tokenEnc = SDKService.Encrypt(token);
				}
			} 
		} catch (Exception ex) {
			// An exception from any of the initialisation or token steps, including NativeMethod,
			// reports 1001.
			intent.setResultCode(1001);
			Tools.MLogV("GCSDK", ex.getMessage());
			return intent;
		}
		try {
			// nm is definitely assigned here, because every path through the catch above returns.
			OrderRelationResult relation = oderRelation(tokenEnc, nm.getOrderRelationUrl(), nm.getOrderNameSpace(), nm.getOrderMethodName());
			// Values are copied only when a reply came back. If oderRelation throws, the exception
			// is logged and intent keeps its initial result code.
			if (relation != null) {
				intent.setResultCode(relation.getResultCode());
				intent.setType(relation.getType());
				intent.setTransId(relation.getTransId());
				intent.setEndTime(relation.getEndTime());
			}
		} catch (Exception ex) {
			Tools.MLogV("GCSDK", ex.getMessage());
		}
		return intent;
	}
	
	//调用WebService查询订购关系
	public static OrderRelationResult oderRelation(String token, String url, String namespace, String methodname) {
		OrderRelationResult intent = new OrderRelationResult();
		SoapObject soap = new SoapObject(namespace, methodname);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		
		soap.addProperty("api", token);
		envelope.bodyOut = soap;
		HttpTransportSE android_http = new HttpTransportSE(url);
		
		//调用WebService
        try {
			android_http.call(namespace, envelope);					
			// A null body leaves intent untouched. A body without a non-empty resultCode throws
			// IllegalArgumentException.
			SoapObject result=(SoapObject) envelope.bodyIn;
			//resultCode为0表示成功
			if(result!=null)
			{
				String resultString = getPropertyValue(result,"resultCode");
				if(resultString!=null && resultString.length()>0){
					String type = "";
					String endTime="";
					// type, transId and endTime are read only when resultCode parses to 0. A
					// non-numeric resultCode or type throws NumberFormatException, which none of
					// the catch clauses below handles, so it reaches fetch's catch.
					if(Integer.parseInt(resultString)==0)
					{
						type = getPropertyValue(result,"type");
						endTime = getPropertyValue(result,"endTime");	
						//交易ID
						intent.setTransId(getPropertyValue(result,"transId"));
						if(type!=null && type.length()>0){
							// A missing or empty type leaves the result's type at its default.
							intent.setType(Integer.parseInt(type));	
						}
						intent.setEndTime(endTime);
						
					}
					intent.setResultCode(Integer.parseInt(resultString));
				}
				else
				{
					throw new IllegalArgumentException("resultCode is null");
				}
			}		
		} catch (IOException e) {
			throw new IllegalArgumentException(e.getMessage());
		} catch (XmlPullParserException e) {
			throw new IllegalArgumentException(e.getMessage());
		} catch (NullPointerException e) {
			throw new IllegalArgumentException(e.getMessage());
		}

		return intent;
	}
}
