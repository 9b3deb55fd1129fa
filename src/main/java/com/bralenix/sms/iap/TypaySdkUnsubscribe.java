/*
 * Builds and sends a signed, AES-encrypted unsubscribe request. unsubscribe fills a
 * CmdUnsubscribeRequest and a KeySigUnsubscribe with the same twelve fields and stores the
 * signature in the request. It then encrypts the request's JSON with the caller's key, queues it
 * in pendingData and starts an UnsubscribeThread. sendUnsubscribeRequest takes one queued entry
 * and posts it through HttpConnect, which reports back to httphandler. Setup failures reach the
 * caller's Handler as INIT_ERROR or NET_ERROR. getInstance keeps one shared instance, so the
 * Context and Handler given on the first call are the ones that stay.
 */
package com.bralenix.sms.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.bralenix.sms.analysis.CmdUnsubscribeRequest;
import com.bralenix.sms.analysis.HttpData;
import com.bralenix.sms.analysis.JsonPrase;
import com.bralenix.sms.analysis.KeySigUnsubscribe;
import com.bralenix.sms.tools.Aes;
import com.bralenix.sms.web.HttpConnect;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 退订sdk
 */
public class TypaySdkUnsubscribe {

	private CmdUnsubscribeRequest request;
	private KeySigUnsubscribe keySig;
	private static TypaySdkUnsubscribe instance;
	private Context context;
	HttpData httpData;
	/**
	 * Passes data between unsubscribe, which offers one entry per call, and
	 * sendUnsubscribeRequest, which polls one. The concurrent queue lets the two run on different
	 * threads.
	 */
	private final ConcurrentLinkedQueue<HttpData> pendingData = new ConcurrentLinkedQueue<HttpData>();
	HttpConnect httpConnect;
	JsonPrase jsonPrase;
	Handler handler;
	private String imsi;
	private String timestamp;

	// ================数据写死的变量======================//
	private static String productType = "1";
	/**
	 * These fixed values go into both the request and the signed fields, so changing one also
	 * changes what is signed.
	 */
	private static String source = "1";
	private static String typeId = "3";
	private static String version = "1";

	// =======================状态码=====================//
	public static final int UNSUBSCRIBE_SUCCESS = 0;// 退订成功
	public static final int UNSUBSCRIBE_FAILED = 1;// 退订失败
	public static final int INIT_ERROR = 2; // 初始化错误
	public static final int NET_ERROR = 3;// 网络错误
	public static final int NET_TIMEOUT = 4; // 网络超时

	public TypaySdkUnsubscribe(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		httpConnect = new HttpConnect(context, httphandler);
		jsonPrase = JsonPrase.getInstance();
	}

	/**
	 * Left-pads with '0' up to 15 characters. For example, "12345" becomes "000000000012345". Null
	 * becomes fifteen zeros, and longer values are kept as they are.
	 */
	private static String padImsi(String imsi) {
		if (imsi == null) {
			imsi = new String("");
		}
		for (int idx = imsi.length(); idx < 15; idx++) {
			imsi = "0" + imsi;
		}
		return imsi;
	}

	/**
	 * 发送消息
	 * 
	 * @param handler
	 * @param value
	 * @param what
	 */
	static void sendMessage(Handler handler, String value, int what) {
		Message message = new Message();
		// A null value leaves obj null instead of storing it.
		if (value != null) {
			message.obj = value;
		}
		message.what = what;
		handler.sendMessage(message);
	}

	/**
	 * 发送退订请求
	 */
	void sendUnsubscribeRequest() {
		try {
			// Takes the request that unsubscribe queued before it started this call's thread.
			HttpData data = pendingData.poll();
			// Both checked exceptions report NET_ERROR with the text 初始化错误. A response, if any,
			// arrives through httphandler instead.
			httpConnect.sendPOSTRequestHttpClient("http://payonline.example:8881/WebPay/pay",
					data.getParams(), 28);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			sendMessage(handler, "初始化错误", NET_ERROR);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			sendMessage(handler, "初始化错误", NET_ERROR);
		}
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance. Later calls ignore
	 * their arguments.
	 */
	public static synchronized TypaySdkUnsubscribe getInstance(Context context, Handler handler) { // 单例模式
		if (instance == null) {
			instance = new TypaySdkUnsubscribe(context, handler);
		}
		return instance;
	}

	/**
	 * 退订方法
	 * 
	 * @param publicKey
	 *            加密密钥
	 * @param appid
	 *            appid
	 * @param chargeid
	 *            计费点
	 * @param exdata
	 *            订购特征
	 * @param ordersn
	 *            退订流水
	 * @param price
	 *            应用下单价格
	 * @param txtId
	 *            txtId
	 */
	public void unsubscribe(String publicKey, String appid, String chargeid,
			String exdata, String ordersn, int price,
			String txtId) {

		try {

			request = new CmdUnsubscribeRequest();
			httpData = new HttpData();
			keySig = new KeySigUnsubscribe();

			// One timestamp feeds both the request and the signature, so the two agree.
			timestamp = String.valueOf(System.currentTimeMillis());
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception from the TelephonyManager lookup is caught below and reported as
			// INIT_ERROR.
			imsi = padImsi(manager.getSubscriberId());

			// /===============request===================//
			request.setAppid(appid);
			request.setChargeid(chargeid);
			request.setExdata(exdata);
			request.setImsi(imsi);
			request.setOrdersn(ordersn);
			request.setPrice(price);
			request.setProducttype(productType);
			request.setSource(source);
			request.setTimestamp(timestamp);
			request.setTxtId(txtId);
			request.setTypeid(typeId);
			request.setVersion(version);

			// /===============keysig===================//
			keySig.put("appid", appid);
			keySig.put("chargeid", chargeid);
			keySig.put("exdata", exdata);
			keySig.put("imsi", imsi);
			keySig.put("ordersn", ordersn);
			// price is signed as its decimal string, so 100 becomes "100".
			keySig.put("price", String.valueOf(price));
			keySig.put("producttype", productType);
			keySig.put("source", source);
			keySig.put("timestamp", timestamp);
			keySig.put("txtId", txtId);
			keySig.put("typeid", typeId);
			keySig.put("version", version);
			// getSig is called only after all twelve fields have been put into keySig.
			request.setSig(keySig.getSig());

			Gson gson = new Gson();
			gson.toJson(request);

			// ===============httpData===================//

			httpData.setParams("appid", appid);
			// Only appid is sent in clear text. The whole request, signature included, is
			// serialized to JSON and encrypted with publicKey.
			httpData.setParams("content", Aes.encrypt(gson.toJson(request),
					publicKey));
			// Queued only after every earlier step succeeded. On failure the catch returns, so
			// nothing is queued and no thread starts.
			pendingData.offer(httpData);

		} catch (Exception e) {
			e.printStackTrace();
			sendMessage(handler, "初始化错误", INIT_ERROR);
			return;
		}

		new UnsubscribeThread(this).start();
	}

	/**
	 * Instance field initializers run before the constructor body, so httphandler already exists
	 * when the constructor passes it to HttpConnect.
	 */
	public Handler httphandler = new UnsubscribeHandler(this);
}
