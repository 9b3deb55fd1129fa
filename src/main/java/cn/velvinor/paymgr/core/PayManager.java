/*
 * Loads, caches and queries a server-supplied billing list for a payment client, and verifies
 * purchase receipts with the billing service. loadPayList chooses between list data passed in by
 * the caller, a cached copy or a network fetch. A fetch goes through fetchPayList, which adds the
 * user and device parameters from buildCommonParams and sorts the tiers by order_by. The raw list
 * is kept in productJson through setData; findProductInfo later resolves a "type-index" channel
 * against it. filterProductList builds the client view, whose product ids are those same
 * "type-index" strings. recordErrorStep stores one digit per step in errorCodes, and getErrorCode
 * folds them into one number.
 */
package cn.velvinor.paymgr.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import cn.velvinor.paymgr.PayCallback;
import cn.velvinor.paymgr.support.PayLog;
import cn.velvinor.provider.book.CacheStore;
import cn.velvinor.service.iydsys.DeviceInfo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现支付业务逻辑操作和处理
 */
public class PayManager {
	/**
	 * Raw billing list, written only by setData; null means no list is loaded, which makes
	 * findProductInfo record step 1 code 1 and makes loadPayList go to the network.
	 */
	String productJson;
	Context mContext;
	NetClient httpRequester;

	/**
	 * setData fills sendUrl and sendDelay from the list's top-level "url" and "sendDelay"; they
	 * keep their old values when setData gets null or unparseable JSON.
	 */
	String sendUrl = null;
	int sendDelay = 0;
	/**
	 * One decimal digit per step index, created lazily by recordErrorStep; getErrorCode needs
	 * resetErrorCodes or recordErrorStep to have run first.
	 */
	Vector<Integer> errorCodes = null;
	/**
	 * Prepaid-card channel names, matched exactly by isCardChannel and placed after payChannels in
	 * getAllChannels.
	 */
	private final static String[] cardChannels = new String[] { "easyown", "cucard", "ctcard", "jiuyou", "junnet",
			"netease", "qqcard", "sndacard", "sohu", "tianhong", "tianxia", "wanmei", "zhengtu", "zongyou" };
	private final static String[] payChannels = new String[] { "sms", "umpay_huafubao", "other_prepaid_card", "iap",
			"iap-rlw", "union-pay-v2","CCB-WAP","ICBC-WAP","CMBCHINA-WAP",
			"alipay-wap", "unicom_vac", "telecom-app", "eco-pay",
			"eco-pay-dna-wap", "qihu-pay", "iap-monthly", "unicom-vac-monthly", "telecom-app-monthly","benwei-pay",
			"weixin-app", "real-time-sms-pay","alipay-wallet" };

	/**
	 * Concatenation of payChannels and cardChannels, built lazily and shared by all instances.
	 */
	static String[] allChannels;

	private CacheStore cacheStore;

	/**
	 * One-shot flag: loadPayList then uses a cached list whatever its expiry and whatever the
	 * request's cache flag says, and clears it.
	 */
	boolean forceRefresh = false;

	/**
	 * Obtains the shared CacheStore and a NetClient tied to this context; no user setup happens
	 * here, so setupPayment is expected before building request parameters.
	 */
	public PayManager(Context context) {
		mContext = context;
		cacheStore = CacheStore.getInstance(mContext);
		httpRequester = new NetClient(mContext);
		PayLog.logDebug("[ iydpay ] version:1.9 ,list_version:2.1");
	}

	/**
	 * payManager初始化接口，设置支付用户信息
	 * @param callback
	 * @param merchantId
	 * @param appId
	 * @param userId
	 * @param alipayUserId
	 */
	public boolean setupPayment(PayCallback callback, String merchantId, String appId, String userId, String alipayUserId) {
		// Stores the merchant, app and wallet-user ids, blanks the version and channel values and
		// reads them back through their getters, whose results are discarded, then records the
		// current subscriber id; the method returns true in every case.
		PayUserManager payUserManager = PayUserManager.getInstance(mContext);
		payUserManager.setMerchantId(merchantId);
		payUserManager.setAppId(appId);
		payUserManager.setAlipayUserId(alipayUserId);
		payUserManager.setVersion("");
		payUserManager.setPresetChannelNum("");
		payUserManager.setChannelType("");
		payUserManager.setChannelId("");
		payUserManager.getVersion();
		payUserManager.getPresetChannelNum();
		payUserManager.getChannelType();
		payUserManager.getChannelId();
		payUserManager.setIMSI(new DeviceInfo(mContext).getSubscriberId());
		// A null or empty userId triggers registration through the callback; any other value is
		// saved directly as the current user.
		if (userId != null && !userId.equals("")) {
			payUserManager.saveUser(userId);
		} else {
			payUserManager.register(callback,  false);
		}
		return true;
	}

	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	/**
	 * Case-sensitive exact match against cardChannels; null yields false.
	 */
	public boolean isCardChannel(String channel) {
		if (channel != null) {
			for (String ch : cardChannels) {
				if (channel.equals(ch)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断是否支持其他支付类型接口定义
	 * @param channel
	 */
	public static boolean isPayChannel(String channel) {
		// A channel with the fixed prefix checked first is accepted without lookup; any other
		// string must equal an entry of getAllChannels, so card channels also pass.
		if (channel != null) {
			if (channel.startsWith("iydwap_")) {
				return true;
			}
			String[] channels = getAllChannels();
			int count = channels.length;
			for (int j = 0; j < count; j++) {
				String ch = channels[j];
				if (channel.equals(ch)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 按order_by对计费列表本地排序
	 * @param productJson
	 */
	private String sortBillingInfo(String productJson) {
		// Pairs each tier's original index with its order_by, selection-sorts the pairs ascending
		// and rebuilds billingInfo in that order. Example: order_by values [3,1,2] give pairs
		// (0,3),(1,1),(2,2); pass one swaps in (1,1), pass two swaps in (2,2), so tiers are
		// rebuilt from indexes 1,2,0. Selection sort is not stable, so tiers with equal order_by
		// may change relative order. A missing order_by or malformed JSON returns null, and
		// fetchPayList then keeps the unsorted data.
		try {
			JSONObject productObj = new JSONObject(productJson);
			JSONArray billingInfoArr = productObj.getJSONObject("productList").getJSONArray("billingInfo");
			int[][] array = new int[billingInfoArr.length()][2];
			for (int i = 0; i < billingInfoArr.length(); i++) {
				array[i][0] = i;
				array[i][1] = billingInfoArr.getJSONObject(i).getInt("order_by");
			}
			for (int i = 0; i < array.length - 1; i++) {
				int k = i;
				for (int j =i+1; j < array.length; j++) {
					if (array[j][1] < array[k][1]) {
						k = j;
					}
				}
				int temp0 = array[i][0];
				array[i][0] = array[k][0];
				array[k][0] = temp0;
				int temp1 = array[i][1];
				array[i][1] = array[k][1];
				array[k][1] = temp1;
			}
			JSONArray handledArr = new JSONArray();
			for (int i = 0; i < billingInfoArr.length(); i++) {
				int n = array[i][0];
				handledArr.put(billingInfoArr.getJSONObject(n));
			}
			productObj.getJSONObject("productList").remove("billingInfo");
			productObj.getJSONObject("productList").put("billingInfo", handledArr);
			return productObj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析日期字符串，失败时返回0
	 * @param date
	 */
	private long parseDate(String date) {
		// Date.parse yields milliseconds since the epoch; any exception, for example from an
		// unparseable header value, leaves 0, which loadPayList treats as expired.
		Date d = new Date();
		long time = 0;
		try {
			time = d.parse(date);
		} catch (Exception e) {
		}

		return time;
	}
	
	private void logInfo(String data){
		PayLog.info("Iydpay",data);
	}

	/**
	 * Returns the active network's extra-info string, or null when no network is active or
	 * available; sent as the "apn" parameter.
	 */
	private String getType() {
		String apn = null;
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService("connectivity");
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if ((networkInfo != null) && (networkInfo.isAvailable())) {
			apn = networkInfo.getExtraInfo();
		}
		return apn;
	}

	/**
	 * 获取所有的支付渠道信息。
	 */
	public static String[] getAllChannels() {
		// Rebuilds the array when absent or when its length no longer matches the two source
		// arrays, pay channels first; the same array instance is handed to every caller.
		if ((allChannels == null)
				|| (allChannels.length != payChannels.length + cardChannels.length)) {
			allChannels = new String[payChannels.length + cardChannels.length];
			System.arraycopy(payChannels, 0, allChannels, 0, payChannels.length);
			System.arraycopy(cardChannels, 0, allChannels, payChannels.length,
					cardChannels.length);
		}
		return allChannels;
	}

	/**
	 * 按最后一个分隔符拆分字符串，参数为空时返回null
	 * @param val
	 * @param separator
	 */
	private String[] split(String val, String separator) {
		// Splits at the last occurrence only, so "iap-rlw-3" becomes ["iap-rlw","3"] while a
		// string without the separator comes back as a one-element array. The +1 skips exactly one
		// character, so the separator is taken to be a single character.
		if (val == null || separator == null)
			return null;
		try {
			int index = val.lastIndexOf(separator);
			if (index > -1)
				return new String[] { val.substring(0, index),
						val.substring(index + 1) };
		} catch (Exception e) {
		}
		return new String[] { val };
	}

	/**
	 * 解析渠道字符串中的支付类型，如果不支持，则返回null
	 * @param channel
	 */
	public String parseChannelType(String channel) {
		// Returns the type part of a "type-index" channel when isPayChannel accepts it, e.g.
		// "alipay-wap-0" gives "alipay-wap". Failures record a code at step 0: 2 for null, 1 for
		// no separator, 3 for an unknown type; success records nothing.
		String channelType = null;
		if (channel != null) {
			String[] parts = split(channel, "-");
			if ((parts != null) && (parts.length == 2)) {
				channelType = parts[0];
				if (isPayChannel(channelType))
					;
				else {
					channelType = null;
					recordErrorStep(0, 3);
				}
			} else {
				recordErrorStep(0, 1);
			}
		} else {
			recordErrorStep(0, 2);
		}
		return channelType;
	}
	
	/**
	 * 从本地缓存中的计费列表中获取符合条件的计费点
	 * @param channel
	 */
	public String findProductInfo(String channel) {
		// Step 1 is overwritten as work progresses, so its last digit shows how far the lookup
		// got: 1 no list or channel, 2 parsing begun, 3 type and index parsed, 4 no matching type,
		// 5 exception. A channel without a separator returns null and leaves the step untouched.
		if ((productJson == null) || (channel == null)) {
			recordErrorStep(1, 1);
			return null;
		}
		String[] parts = split(channel, "-");
		if ((parts == null) || (parts.length != 2)) {
			// Do nothing.
		} else {
			try {
				recordErrorStep(1, 2);
				JSONObject productObj = new JSONObject(productJson);
				JSONArray billingInfoArr = productObj.getJSONObject("productList").getJSONArray("billingInfo");
				String type = parts[0];
				// A non-numeric index throws here and ends in the catch with code 5.
				int index = Integer.valueOf(parts[1]);
				recordErrorStep(1, 3);
				// The first list entry whose type matches, in tier order, wins; e.g. "sms-2"
				// returns the third product of the first "sms" entry. Its open_type is copied onto
				// the returned product when non-empty.
				for (int i = 0; i < billingInfoArr.length(); i++) {
					JSONArray listArr = billingInfoArr.getJSONObject(i).getJSONArray("list");
					for (int j = 0; j < listArr.length(); j++) {
						if (listArr.getJSONObject(j).getString("type").equals(type)) {
							String openType = listArr.getJSONObject(j).optString("open_type");
							JSONArray productArr = listArr.getJSONObject(j).getJSONArray("product");
							// An index beyond the product array throws and is reported as code 5,
							// not 4.
							JSONObject product = productArr.getJSONObject(index);
							if(!TextUtils.isEmpty(openType)){
								product.put("open_type",openType);
							}
							
							return product.toString();

						}
					}
				}
				recordErrorStep(1, 4);
			} catch (Exception e) {
				recordErrorStep(1, 5);
				e.printStackTrace();
			}
		}

		return null;
	}
	
	/**
	 * 转换计费列表
	 * @param json
	 */
	public JSONObject filterProductList(String json) {
		// Produces the client view: helpInfo, the billingInfo tiers with list and product "id"
		// removed, product "info" and "price_type" dropped, and carrier_id taken from userExt.
		// Each product gets the id type-k, e.g. the second "sms" product becomes "sms-1", which
		// findProductInfo maps back to the same product. Only the freshly parsed copy is changed;
		// any missing key returns null.
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			JSONObject productObj = new JSONObject(json);
			obj.put("helpInfo", productObj.getJSONObject("productList").getString("helpInfo"));
			JSONArray billingInfoArr = productObj.getJSONObject("productList").getJSONArray("billingInfo");
			for (int i = 0; i < billingInfoArr.length(); i++) {
				JSONArray listArr = billingInfoArr.getJSONObject(i).getJSONArray("list");
				for (int j = 0; j < listArr.length(); j++) {
					JSONObject listObj = listArr.getJSONObject(j);
					listObj.remove("id");
					String type = listObj.getString("type");
					JSONArray productArr = listObj.getJSONArray("product");
					for (int k = 0; k < productArr.length(); k++) {
						JSONObject productTemp = productArr.getJSONObject(k);
						productTemp.remove("id");
						productTemp.remove("info");
						productTemp.remove("price_type");
						productTemp.put("id", type + "-" + k);
					}
				}
			}
			obj.put("billingInfo", billingInfoArr);
			obj.put("carrier_id", productObj.getJSONObject("userExt").getString("carrier_id"));
		} catch (Exception e) {
			e.printStackTrace();
			obj = null;
		}
		return obj;
	}

	
	/**
	 * 获取最终的充值列表
	 * @param infoJson
	 */
	public String loadPayList(String infoJson) {
		// Clearing the list first means a failed load leaves productJson null and findProductInfo
		// cannot use a stale list.
		setData(null);
		String finalListJson = null;
		String url = null;
		JSONObject obj;
		String cache;
		String data;
		Map<String, String> responseMap = null;
		if (infoJson != null) {
			try {
				obj = new JSONObject(infoJson);
				// The cache flag, supplied list data and user id are removed, so the remaining
				// fields serialize into the string used as both request parameters and cache key.
				cache = obj.optString("cache", null);
				obj.remove("cache");
				data = obj.optString("iydpay-data", null);
				obj.remove("iydpay-data");
				String user_id = obj.optString("user_id", null);
				if (user_id != null) {
					PayUserManager.getInstance(mContext).saveUser(user_id);
				}
				obj.remove("user_id");
				// A random uuid gives every call that supplies list data its own key, under which
				// saveData later stores that list.
				if(data != null) {
					obj.put("uuid", UUID.randomUUID().toString());
				}
				url = obj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				return finalListJson;
			}
			if ((data != null) && (!data.equals(""))) {
				responseMap = null;
				setData(data);
			} else {
				responseMap = null;
				// The cache is read only when forceRefresh is set or the request says cache
				// "true"; otherwise responseMap stays null and the fetch below sends no
				// conditional headers.
				if ((forceRefresh) || ((cache != null) && cache.equals("true"))) {
					responseMap = cacheStore.getCache(url);
					if (responseMap == null)
						;
					else {
						String expires = (String) responseMap.get("expires");
						logInfo("expires:" + expires);
						long expiresDate = parseDate(expires);
						// An expiry of 0 (missing or unparseable) counts as expired. An expired
						// entry is not used directly, but its etag and last-modified values still
						// drive the conditional request below.
						if ((forceRefresh) 
								|| ((expiresDate != 0L) && (expiresDate > System.currentTimeMillis()))) {
							String get = (String) responseMap.get("data");
							setData(get);
							logInfo("iydpaycore 缓存充值列表list = " + get);
							
						}
					}
					// Cleared after one use, so later calls fall back to the expiry check.
					if (forceRefresh)
						forceRefresh = false;
				}
			}
			JSONObject productList = null;
			// Still null here when no list data was supplied and no usable cached copy was found.
			if (productJson == null) {
				// 网络响应，包含头信息、状态码和数据
				Map response;
				if (responseMap != null) {
					Map<String, String> httpHeaders = new HashMap<String, String>();
					String etag = (String) responseMap.get("etag");
					String lastmodified = (String) responseMap.get("lastmodified");
					if (etag != null) {
						httpHeaders.put("If-None-Match", etag);
					}
					if (lastmodified != null) {
						httpHeaders.put("If-Modified-Since", lastmodified);
					}
					response = fetchPayList(url, httpHeaders);
				} else {
					response = fetchPayList(url, null);
				}
				if (response != null) {
					String lastmodified = (String) response.get("Last-Modified");
					String etag = (String) response.get("ETag");
					String expires = (String) response.get("Expires");
					// The network result carries the HTTP status under "code" as an Integer.
					int httpCode = ((Integer) response.get("code")).intValue();
					// On 200 the body is kept as productJson even if filtering fails, but it is
					// cached only when filtering succeeds.
					if (httpCode == 200) {
						String json = (String) response.get("data");
						setData(json);
						// 转换计费列表
						JSONObject listObj = filterProductList(json);
						productList = listObj;
						if (productList != null) {
							cacheStore.saveCache(url, json, etag, expires, lastmodified);
						}
					} else if ((httpCode == 304) && (responseMap != null)) {
						logInfo("http:304");
						String json = (String) responseMap.get("data");
						JSONObject listObj = filterProductList(json);
						productList = listObj;
						if (productList != null) {
							cacheStore.updateExpires(url, expires);
						}
						setData(json);
					}
				}
			} else {
				// Supplied or fresh cached data skips the network; only supplied data (data
				// non-null) is written back with saveData.
				productList = filterProductList(productJson);
				if ((productList != null) && (data != null)) {
					cacheStore.saveData(url, productJson);
				}
			}
			if (productList != null) {
				// The result pairs the filtered list with the request key it was loaded under.
				JSONObject successRerult = new JSONObject();
				try {
					successRerult.put("data", productList);
					successRerult.put("key", url);
					finalListJson = successRerult.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return finalListJson;
	}

	/**
	 * 向服务器校验支付凭据
	 * @param receiptJson
	 */
	public String verifyReceipt(String receiptJson) {
		// Expects a JSON object whose "receipt" is itself JSON with receipt_data and type, plus an
		// optional verify_nums that defaults to "0". It posts them to the billing service and
		// returns {message, tip1, tip2, receipt, status}. Any exception, such as a missing key, a
		// failed post or a non-JSON reply, returns null.
		String str = null;
		String msg = "";
		String tip1 = null;
		String tip2 = null;
		String res = null;
		try {
			JSONObject resultJson = new JSONObject(receiptJson);
			String receipt = resultJson.getString("receipt");
			String verify_nums = resultJson.optString("verify_nums", "0");
			List<NameValuePair> verifyParams = new ArrayList<NameValuePair>();
			verifyParams.add(new BasicNameValuePair("method", "billing.verifyReceipt"));
			if (receipt != null) {
				JSONObject resultObj = new JSONObject(receipt);
				String receiptData = resultObj.getString("receipt_data");
				String type = resultObj.getString("type");
				verifyParams.add(new BasicNameValuePair("type", type));
				verifyParams.add(new BasicNameValuePair("receipt_data", receiptData));
			}
			verifyParams.add(new BasicNameValuePair("verify_nums", verify_nums));
			res = httpRequester.postForm("https://billing.pay.example/billing/services", verifyParams);
			JSONObject responseObj = new JSONObject(res);
			int status = responseObj.getInt("status");
			 // Maps server status to result status: 200 gives 0 with errors[0], 0 gives 1 with
			 // messages[0], 204 gives 2 with errors[0], 500 gives -1. Example: a reply with status
			 // 0 and message "ok" yields status 1, message "ok".
			 switch (status) {
			case 200:
				status = 0;
				msg = responseObj.getJSONArray("errors").getJSONObject(0).getString("message");
				tip1 = responseObj.getJSONArray("errors").getJSONObject(0).optString("tip1", null);
				tip2 = responseObj.getJSONArray("errors").getJSONObject(0).optString("tip2", null);
				logInfo("[ iydpay ] result_message:" + msg + " ,result_tip1:" + tip1 + "result_tip2" + tip2);
				break;
			case 0:
				status = 1;
				msg = responseObj.getJSONArray("messages").getJSONObject(0).getString("message");
				tip1 = responseObj.getJSONArray("messages").getJSONObject(0).optString("tip1", null);
				tip2 = responseObj.getJSONArray("messages").getJSONObject(0).optString("tip2", null);
				PayLog.logDebug("[ iydpay ] result_message:" + msg + " ,result_tip1:" + tip1 + "result_tip2" + tip2);
				logInfo("[ iydpay ] result_message:" + msg + " ,result_tip1:" + tip1 + "result_tip2" + tip2);
				break;
			case 204:
				status = 2;
				msg = responseObj.getJSONArray("errors").getJSONObject(0).getString("message");
				tip1 = responseObj.getJSONArray("errors").getJSONObject(0).optString("tip1", null);
				tip2 = responseObj.getJSONArray("errors").getJSONObject(0).optString("tip2", null);
				logInfo("[ iydpay ] result_message:" + msg + " ,result_tip1:" + tip1 + "result_tip2" + tip2);
				break;
			case 500:
				status = -1;
				break;
			default:
				// Any other server status collapses to 500 with an empty message, while a server
				// 500 becomes -1.
				status = 500;
				break;
			}

			JSONObject result = new JSONObject();
			result.put("message", msg);
			if (tip1 != null)
				result.put("tip1", tip1);
			if (tip2 != null)
				result.put("tip2", tip2);
			result.put("receipt", receipt);
			result.put("status", status);
			str = result.toString();
			logInfo("[ iydpay ] result_message:" + msg + " ,result_tip1:" + tip1 + "result_tip2" + tip2);
		} catch (Exception e) {
			System.out.println("dev getQueryResults Exception ex:" + e);
			e.printStackTrace();
		} 
		
		return str;
	}

	/**
	 * 获取错误代码
	 */
	public int getErrorCode() {
		// Folds from the highest index down, so step 0 ends up as the least significant digit.
		// Example: [3,2] gives 2, then 2*10+3 = 23; right after resetErrorCodes, [0,0,0,1] gives
		// 1000. Digits stay separate only while each entry is below 10.
		int result = 0;
		for (int i = errorCodes.size() - 1; i >= 0; i--) {
			result = result * 10 + errorCodes.get(i);
		}
		return result;
	}

	public String getUrl() {
		return sendUrl;
	}

	public int getSendDelay() {
		return sendDelay;
	}

	/**
	 * 重置错误代码
	 */
	public void resetErrorCodes() {
		// Marks step 3 with 1, so a freshly reset code reads 1000.
		errorCodes = new Vector<Integer>();
		recordErrorStep(3, 1);
	}

	public String getProductJson() {
		return productJson;
	}

	/**
	 * 获取公共参数
	 * @param params
	 */
	List<NameValuePair> buildCommonParams(List<NameValuePair> params) {

		// Returns null when no user is registered; otherwise appends user, channel, SIM and device
		// identifiers, build details and app id to params, creating a list when params is null.
		// Telephony and device lookups are each guarded, so their failures leave null values that
		// addParam sends as "". Values added directly, such as the user id, may be null. An
		// exception partway through the add block still returns the partly filled list.
		String subscriberId;
		String serialNumber;
		String sys_imsi;
		String sys_sn;
		String imsi_1;
		String imsi_2;
		String sn_1;
		String sn_2;
		String operator = null;
		String phonenumber = null;

		PayUserManager payUserManager = PayUserManager.getInstance(mContext);
		if (!payUserManager.ensureRegistered()) {
			return null;
		}

		DeviceInfo deviceInfo = new DeviceInfo(mContext);
		try {
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService("phone");
			operator = telephonyManager.getNetworkOperator();
			phonenumber = telephonyManager.getLine1Number() == null ? "" : telephonyManager.getLine1Number();
		} catch (Exception e) {
			e.printStackTrace();
		}
		subscriberId = null;
		serialNumber = null;
		sys_imsi = null;
		sys_sn = null;
		imsi_1 = null;
		imsi_2 = null;
		sn_1 = null;
		sn_2 = null;
		try {
			sys_imsi = deviceInfo.getIMSI();
			sys_sn = deviceInfo.getSysSerialNumber();
			subscriberId = deviceInfo.getSubscriberId();
			serialNumber = deviceInfo.getSimSerialNumber();
			imsi_1 = deviceInfo.getSlotImsi(0);
			sn_1 = deviceInfo.getSlotSerialNumber(0);
			imsi_2 = deviceInfo.getSlotImsi(1);
			sn_2 = deviceInfo.getSlotSerialNumber(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (params == null)
				params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("merchant_id", payUserManager.getMerchantId()));
			params.add(new BasicNameValuePair("user_id", payUserManager.getUserId()));
			params.add(new BasicNameValuePair("user", payUserManager.getUserId()));
			params.add(new BasicNameValuePair("channel_type", payUserManager.getChannelType()));
			params.add(new BasicNameValuePair("channel_id", payUserManager.getChannelId()));
			params.add(new BasicNameValuePair("channel_id_preset", payUserManager.getPresetChannelNum()));

			addParam(params, "imsi", subscriberId);
			addParam(params, "serialnumber", serialNumber);
			addParam(params, "sys_imsi", sys_imsi);
			addParam(params, "sys_sn", sys_sn);
			addParam(params, "imsi_1", imsi_1);
			addParam(params, "sn_1", sn_1);
			addParam(params, "imsi_2", imsi_2);
			addParam(params, "sn_2", sn_2);
			addParam(params, "apn", getType());
			addParam(params, "operator", operator);
			params.add(new BasicNameValuePair("model", Build.MODEL));
			params.add(new BasicNameValuePair("os", "android"));
			params.add(new BasicNameValuePair("os_version", Build.VERSION.SDK));
			params.add(new BasicNameValuePair("clientVersion", DeviceInfo.getClientVersion(mContext)));
			params.add(new BasicNameValuePair("brand", Build.MANUFACTURER));
			params.add(new BasicNameValuePair("model_name", Build.PRODUCT));
			params.add(new BasicNameValuePair("imei", DeviceInfo.getImei(mContext)));
			params.add(new BasicNameValuePair("phonenumber", phonenumber));
			params.add(new BasicNameValuePair("upgrade_version", "1.9"));
			params.add(new BasicNameValuePair("presets", "true"));
			params.add(new BasicNameValuePair("appid", payUserManager.getAppId()));
			addParam(params, "client_pay_sdk_list", payUserManager.getInstalledPayApps());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Null values become the empty string; a null list is ignored.
	 */
	private void addParam(List<NameValuePair> params, String name, String value) {
		addParamWithDefault(params, name, value, "");
	}

	private void addParamWithDefault(List<NameValuePair> params, String name, String value, String defaultVal) {
		if (params != null)
			params.add(new BasicNameValuePair(name, value != null ? value : defaultVal));
	}
	
	/**
	 * 从网络获取支付列表
	 * @param info
	 * @param headers
	 */
	private Map<String, Object> fetchPayList(String info, Map<String, String> headers) {
		// info is loadPayList's serialized request object. Its "carrier" field (optString gives ""
		// when absent) is added once explicitly and again by the key loop, so it appears twice
		// when present. Unregistered users and any exception yield null. A successful body is
		// sorted by order_by, and the unsorted body is kept when sorting fails.
		Map<String, Object> returnString = null;
		String carrier = null;
		try {
			JSONObject returnJson = new JSONObject(info);
			carrier = returnJson.optString("carrier");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		List<NameValuePair> params = buildCommonParams(null);
		if (params == null) // no registered pay user
			return null;
		params.add(new BasicNameValuePair("method", "billing.getPaymentMethod"));
		params.add(new BasicNameValuePair("v", "2.1"));
		addParam(params, "carrier", carrier);
		try {
			JSONObject obj = new JSONObject(info);
			Iterator<?> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next().toString();
				String value = obj.getString(key);
				params.add(new BasicNameValuePair(key, value));
			}
		
			logInfo("getPayList params:" + params.toString());
			returnString = httpRequester.postWithHeaders("https://v2.app.pay.example/billing/services/?method=billing.getPaymentMethod&is_filter=1&carrier_judge=true", params,headers);
			if ((returnString != null) && (returnString.containsKey("data"))) {
				String json = (String) returnString.get("data");
				json = sortBillingInfo(json);
				if (json != null) {
					returnString.put("data", json);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnString = null;
		}
		return returnString;
	}

	/**
	 * 记录错误码。
	 * @param errorStep
	 * @param errorCode
	 */
	public void recordErrorStep(int errorStep, int errorCode) {
		// Pads with zeros up to errorStep and overwrites that slot. Example: after a reset,
		// [0,0,0,1]; recordErrorStep(1,5) gives [0,5,0,1], which getErrorCode reads as 1050.
		if (errorCodes == null) {
			resetErrorCodes();
		}
		while (errorCodes.size() <= errorStep)
			errorCodes.add(new Integer(0));
		errorCodes.set(errorStep, new Integer(errorCode));
	}
	
	/**
	 * The list is stored even when it is not valid JSON; only the sendUrl and sendDelay update is
	 * skipped. sendUrl becomes "" when "url" is absent.
	 */
	public void setData(String productJson) {
		this.productJson = productJson;
		if (this.productJson != null) {
			try {
				JSONObject obj = new JSONObject(this.productJson);
				sendUrl = obj.optString("url");
				sendDelay = obj.optInt("sendDelay", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 在给定参数串后拼接公共参数
	 * @param context
	 * @param params
	 */
	public String buildQueryString(Context context, String params) {
		// String form of buildCommonParams, without client_pay_sdk_list: each pair is appended as
		// "&key=value" with no URL encoding. StringBuffer writes null values as the text "null".
		// DeviceInfo is built from the passed context and its getters are unguarded here, so their
		// exceptions reach the caller. An unregistered user returns null.
		String subscriberId;
		String serialNumber;
		String sys_imsi;
		String sys_sn;
		String imsi_1;
		String imsi_2;
		String sn_1;
		String sn_2;
		String operator = null;
		String phonenumber = null;
		
		PayUserManager payUserManager = PayUserManager.getInstance(mContext);
		if (!payUserManager.ensureRegistered()) {
			return null;
		}

		DeviceInfo deviceInfo = new DeviceInfo(context);
		sys_imsi = deviceInfo.getIMSI();
		sys_sn = deviceInfo.getSysSerialNumber();
		subscriberId = deviceInfo.getSubscriberId();
		serialNumber = deviceInfo.getSimSerialNumber();
		imsi_1 = deviceInfo.getSlotImsi(0);
		sn_1 = deviceInfo.getSlotSerialNumber(0);
		imsi_2 = deviceInfo.getSlotImsi(1);
		sn_2 = deviceInfo.getSlotSerialNumber(1);
		try {
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService("phone");
			operator = telephonyManager.getNetworkOperator();
			phonenumber = telephonyManager.getLine1Number() == null ? "" : telephonyManager.getLine1Number();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String apn = getType();
		// A null params starts from an empty string, so the result then begins with "&".
		StringBuffer url = new StringBuffer(params == null ? "" : params);
		url.append("&merchant_id=").append(payUserManager.getMerchantId());
		url.append("&user_id=").append(payUserManager.getUserId());
		url.append("&user=").append(payUserManager.getUserId());
		url.append("&channel_type=").append(payUserManager.getChannelType());
		url.append("&channel_id=").append(payUserManager.getChannelId());
		url.append("&channel_id_preset=").append(payUserManager.getPresetChannelNum());
		url.append("&imsi=" ).append(subscriberId);
		url.append("&serialnumber=").append(serialNumber);
		url.append("&sys_imsi=").append(sys_imsi);
		url.append("&sys_sn=").append(sys_sn);
		url.append("&imsi_1=").append(imsi_1);
		url.append("&sn_1=").append(sn_1);
		url.append("&imsi_2=").append(imsi_2);
		url.append("&sn_2=").append(sn_2);
		url.append("&apn=").append(apn);
		url.append("&operator=").append(operator);
		url.append("&model=").append(Build.MODEL);
		url.append("&os=").append("android");
		url.append("&os_version=").append(Build.VERSION.SDK);
		url.append("&clientVersion=").append(DeviceInfo.getClientVersion(mContext));
		url.append("&brand=").append(Build.MANUFACTURER);
		url.append("&model_name=").append(Build.PRODUCT);
		url.append("&imei=").append(DeviceInfo.getImei(mContext));
		url.append("&phonenumber=").append(phonenumber);
		url.append("&upgrade_version=").append("1.9");
		url.append("&presets=").append("true");
		url.append("&appid=").append(payUserManager.getAppId());
		return url.toString();
	}
}
