/*
 * Builds request parameters, headers and query strings for the reading server's API, and parses
 * its JSON replies into result objects. Most request builders start from buildBaseParams,
 * buildBaseJson or buildUserMap. These attach a tag, the user id, a merchant id and device fields,
 * and the builder then adds its own pairs. The paired-JSON builders instead send two tagged
 * objects under the keys "data" and "data1". Parsers return null on null input or when a required
 * key is missing or malformed. Some parsers also write shared state: the static bookStore field,
 * or values stored in UserManager.
 */
package cn.velvinor.service.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.app.AppConfig;
import cn.velvinor.bookcity.BookDownloadManager;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.provider.book.BookDataHelperInterface;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiHelper {

	public static int pageSizeDefault = 32;
	/**
	 * parseMiverelUser reads the user fields only when the reply's "tag" equals this value.
	 * Because the field is public and not final, reassigning it at runtime changes that check.
	 */
	public static int userTag = 8; //注册接口返回的tag
	public static int maxPageCount = 20;
	public static int clientCode = 133;
	public static int flagOn = 1, flagTwo = 2;
	public static String defaultCode = "0";
	/**
	 * Shared across all callers. parseBookDetail and parseBookDetailAlt overwrite it with the
	 * reply's "bookStore" value once the book's leading fields have parsed, using "" when the key
	 * is absent. It therefore reflects the most recently parsed book, not any particular one.
	 */
	public static String bookStore = ""; //书籍详情返回的bookStore

	public static String version = "037000120";

	/**
	 * Returns urlString (null treated as "") followed directly by a long run of key=value pairs
	 * describing user, channel, device and SIM identifiers. Most values go through
	 * FileUtils.encodeParam. The user, version, channel_id_preset, appid, screen sizes and
	 * os_version are appended as they are.
	 */
	public static String buildQueryString(Context context, String urlString) {
		DeviceInfo myinfo = new DeviceInfo(ReadingJoyApp.appInstance);
		String sys_imsi = myinfo.getIMSI();
		String sys_sn = myinfo.getSysSerialNumber();

		String imsi = myinfo.getSubscriberId();
		String serialnumber = myinfo.getSimSerialNumber();

		// Indexes 0 and 1 feed the imsi_1/sn_1 and imsi_2/sn_2 parameters respectively.
		String imsi_1 = myinfo.getSlotImsi(0);
		String sn_1 = myinfo.getSlotSerialNumber(0);

		String imsi_2 = myinfo.getSlotImsi(1);
		String sn_2 = myinfo.getSlotSerialNumber(1);
		
		// The first pair is added without a leading "&", so the prefix must already end in its
		// separator or be empty. For example, "list?" becomes "list?cookie=...&user=...".
		// appendCommonQuery passes "" and adds the "?" or "&" itself.
		StringBuffer tmpParams = new StringBuffer(urlString == null ? "" : urlString);
		
		tmpParams.append("cookie=").append(FileUtils.encodeParam(UserManager.getCookie()));
		tmpParams.append("&user=").append(UserManager.getUSER());
		tmpParams.append("&version=").append(UserManager.getVersion());
		tmpParams.append("&channel_id_preset=").append(UserManager.getChannelIdPreset());
		tmpParams.append("&merchant_id=").append(FileUtils.encodeParam("YOUR_MERCHANT_ID"));
		tmpParams.append("&channel_type=").append(FileUtils.encodeParam(UserManager.getChannelType()));
		tmpParams.append("&channel_id=").append(FileUtils.encodeParam(UserManager.getChannelId()));
		tmpParams.append("&appid=").append(UserManager.getAppId());
		tmpParams.append("&os_version=").append(Build.VERSION.SDK_INT);
		tmpParams.append("&screenW=").append(myinfo.getScreenWidth());
		tmpParams.append("&screenH=").append(myinfo.getScreenHeight());
		tmpParams.append("&os=android");
		tmpParams.append("&picType=jpg");
		tmpParams.append("&clientVersion=").append(FileUtils.encodeParam(DeviceInfo.getClientVersion(ReadingJoyApp.appInstance)));
		tmpParams.append("&header=no");

		tmpParams.append("&sys_imsi=").append(FileUtils.encodeParam(sys_imsi));
		tmpParams.append("&sys_sn=").append(FileUtils.encodeParam(sys_sn));

		tmpParams.append("&imsi=").append(FileUtils.encodeParam(imsi));
		tmpParams.append("&serialnumber=").append(FileUtils.encodeParam(serialnumber));

		tmpParams.append("&imsi_1=").append(FileUtils.encodeParam(imsi_1));
		tmpParams.append("&sn_1=").append(FileUtils.encodeParam(sn_1));

		tmpParams.append("&imsi_2=").append(FileUtils.encodeParam(imsi_2));
		tmpParams.append("&sn_2=").append(FileUtils.encodeParam(sn_2));

		tmpParams.append("&model_name=").append(FileUtils.encodeParam(android.os.Build.PRODUCT));
		tmpParams.append("&brand=").append(FileUtils.encodeParam(android.os.Build.MANUFACTURER));
		tmpParams.append("&model=").append(FileUtils.encodeParam(android.os.Build.MODEL));

		tmpParams.append("&apn=").append(FileUtils.encodeParam(DeviceInfo.getApn(ReadingJoyApp.appInstance)));
		
		tmpParams.append("&installId=").append(FileUtils.encodeParam(myinfo.getInstallId()));
		return tmpParams.toString();
	}
	
	/**
	 * Parses a paged chapter-list reply into a ChapterListResult. Each chapter carries the
	 * caller's resourceId and bookSource, plus a downloaded flag of 1 or 0 from
	 * BookDownloadManager. A null result or an empty resourceId returns null before any parsing.
	 */
	public static ChapterListResult parseChapters(String result, String resourceId, String bookSource, Context context) {
		ChapterListResult data = null;
		if (result == null) return null;

		if (resourceId == null || resourceId.equals("")) return null;

		// The whole parse sits in one try. A missing "chapters", "pageSum", "pageIndex" or
		// "pageNum", or any chapter lacking cId, labid, cName, order, isFree, packOrder or price,
		// makes the method return null instead of a partial list.
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray chapArrays = jsonObject.getJSONArray("chapters");

			data = new ChapterListResult();
			data.pageSum = jsonObject.getInt("pageSum");
			data.pageIndex = jsonObject.getInt("pageIndex");
			data.pageNum = jsonObject.getInt("pageNum");
			data.md5 = jsonObject.optString("md5");
			data.chargeUnit = jsonObject.optString("chargeunit");

			// An absent or empty "chargeunit" falls back to the default unit string, so callers
			// never see an empty unit.
			if (TextUtils.isEmpty(data.chargeUnit)) {
				data.chargeUnit = "点";
			}

			ChapterItem[] tmpArray = new ChapterItem[chapArrays.length()];
			for (int i = 0; i < tmpArray.length; i++) {
				tmpArray[i] = new ChapterItem();

				tmpArray[i].chapterId = ((JSONObject) chapArrays.get(i)).getString("cId");
				tmpArray[i].resourceId = resourceId;
				tmpArray[i].bookSource = bookSource;
				tmpArray[i].labId = ((JSONObject) chapArrays.get(i)).getString("labid");

				tmpArray[i].name = ((JSONObject) chapArrays.get(i)).getString("cName");
				tmpArray[i].order = ((JSONObject) chapArrays.get(i)).getInt("order");
				tmpArray[i].isFree = ((JSONObject) chapArrays.get(i)).getInt("isFree");
				tmpArray[i].packOrder = ((JSONObject) chapArrays.get(i)).getInt("packOrder");

				// A price that is present but not a float, such as "free", becomes 0 for that
				// chapter only. A missing "price" key throws JSONException instead. This inner
				// catch does not take that, so it reaches the outer catch and the whole result
				// becomes null.
				try {
					tmpArray[i].price = Float.parseFloat(((JSONObject) chapArrays.get(i)).getString("price"));
				} catch (NumberFormatException e) {
					tmpArray[i].price = 0;
					e.printStackTrace();
				}

				tmpArray[i].content = ((JSONObject) chapArrays.get(i)).optString("content");
				tmpArray[i].chapterWords = ((JSONObject) chapArrays.get(i)).optLong("chapterWords");
				tmpArray[i].needFee = ((JSONObject) chapArrays.get(i)).optBoolean("needFee");

				// Here the download check uses labId with a fixed 0 as its last argument.
				// parseChapterInfo instead passes chapterId and the caller's isFromShelf.
				if (BookDownloadManager.getInstance().isChapterDownloaded(resourceId, tmpArray[i].labId, 0)) {
					tmpArray[i].downloaded = 1;
				} else {
					tmpArray[i].downloaded = 0;
				}
			}

			data.chapters = tmpArray;
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * A lighter variant of parseChapters. It reads the singular "chapter" array, has no pageNum,
	 * and sets no resourceId, bookSource, labId or content on the items. Null input or an empty
	 * resourceid returns null, and any missing required key also yields null.
	 */
	public static ChapterData parseChapterInfo(String result, int isFromShelf, String resourceid, Context context) {
		ChapterData data = null;
		if (result == null) return null;

		if (resourceid == null || resourceid.equals("")) return null;

		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray chapArrays = jsonObject.getJSONArray("chapter");

			data = new ChapterData();
			data.pageSum = jsonObject.getInt("pageSum");
			data.pageIndex = jsonObject.getInt("pageIndex");
			data.md5 = jsonObject.optString("md5");
			data.chargeUnit = jsonObject.optString("chargeunit");

			if (TextUtils.isEmpty(data.chargeUnit)) {
				data.chargeUnit = "点";
			}

			ChapterInfo[] tmpArray = new ChapterInfo[chapArrays.length()];

			for (int i = 0; i < tmpArray.length; i++) {
				tmpArray[i] = new ChapterInfo();

				tmpArray[i].chapterId = ((JSONObject) chapArrays.get(i)).getString("cId");
				tmpArray[i].name = ((JSONObject) chapArrays.get(i)).getString("cName");
				tmpArray[i].order = ((JSONObject) chapArrays.get(i)).getInt("order");
				tmpArray[i].isFree = ((JSONObject) chapArrays.get(i)).getInt("isFree");
				tmpArray[i].packOrder = ((JSONObject) chapArrays.get(i)).getInt("packOrder");

				// Only a non-numeric price is caught here and zeroed. A missing "price" key aborts
				// the whole parse to null.
				try {
					tmpArray[i].price = Float.parseFloat(((JSONObject) chapArrays.get(i)).getString("price"));
				} catch (NumberFormatException e) {
					tmpArray[i].price = 0;
					e.printStackTrace();
				}

				if (BookDownloadManager.getInstance().isChapterDownloaded(resourceid, tmpArray[i].chapterId, isFromShelf)) {
					tmpArray[i].downloaded = 1;
				} else {
					tmpArray[i].downloaded = 0;
				}
			}
			data.chapters = tmpArray;
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Returns a short tag derived from the stored book's url. It returns "" when context is null,
	 * when the book isn't found, when its url is null, or when neither marker substring appears.
	 */
	public static String getBookSourceTag(String bookId, Context context, int isFromShelf) {
		String bookTag = "";
		if (context == null) {
			return bookTag;
		}

		BookDataHelperInterface dataHelperInterface = null;
		// Only the value 1 selects BookDao. Any other value, such as 0 or 2, reads through
		// BookDataHelper, so the same book id can resolve from a different store.
		if (isFromShelf == 1) {
			dataHelperInterface = new BookDao();
		} else {
			dataHelperInterface = new BookDataHelper();
		}

		BookEntry entry = dataHelperInterface.getBook(context, bookId, UserManager.getUSER());
		if (entry != null && entry.url != null) {
			// "/epub/" is tested first, so a url containing both markers, such as
			// "a/epub/b.iyd/c", gets "iyde".
			if (entry.url.contains("/epub/")) {
				bookTag = "iyde";
			} else if (entry.url.contains(".iyd/")) {
				bookTag = "iydt";
			}
		}

		return bookTag;
	}

	/**
	 * Sends two JSON objects: "data" holds a tag-"151" chapter request and "data1" a tag-"45" page
	 * request. Both start from buildBaseJson, so each carries the user, merchant_id and device
	 * fields.
	 */
	public static List<NameValuePair> buildChapterPageParams(
			String resourceID, String chapterId, int pageIndex, int pageNum, int isFromShelf) {
		JSONObject chapterJson = buildBaseJson("151");
		// Exceptions from put are swallowed. If one put fails, the object keeps the base fields
		// plus whatever puts came before it.
		try {
			chapterJson.put("cId", chapterId);
			chapterJson.put("bookId", resourceID);
			chapterJson.put("withText", true);
			chapterJson.put("directShipment", "false");
			// getBookSourceTag looks the book up through a BookDataHelperInterface on every call.
			// The same lookup runs again in each builder that sets packageType.
			chapterJson.put("packageType", getBookSourceTag(resourceID, ReadingJoyApp.appInstance, isFromShelf));
		} catch (Exception e) {

		}

		JSONObject pageJson = buildBaseJson("45");
		try {
			pageJson.put("pageIndex", pageIndex);
			pageJson.put("pageNum", pageNum);
			pageJson.put("resourceId", resourceID);
		} catch (Exception e) {

		}

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("data", chapterJson.toString()));
		pairs.add(new BasicNameValuePair("data1", pageJson.toString()));
		return pairs;
	}

	/**
	 * The arguments map onto differently named keys: userId goes to "orderId", deviceId to
	 * "receipt", cId to "rechargeType", and isFromShelf, as a decimal string, to "verifyNum".
	 */
	public static List<NameValuePair> buildRechargeParams(String userId, String deviceId, String cId, int isFromShelf) {
		List<NameValuePair> pairs = buildBaseParams("169");
		pairs.add(new BasicNameValuePair("orderId", userId));
		pairs.add(new BasicNameValuePair("receipt", deviceId));
		pairs.add(new BasicNameValuePair("rechargeType", cId));
		pairs.add(new BasicNameValuePair("verifyNum", String.valueOf(isFromShelf)));
		return pairs;
	}

	/**
	 * Tag-192 form request. lastChapter becomes containCurrent as the string "true" or "false",
	 * not a JSON boolean.
	 */
	public static List<NameValuePair> buildChapterConfirmParams(
			String resourceID, String chapId, String confirmMode, boolean lastChapter, int isFromShelf) {
		List<NameValuePair> pairs = buildBaseParams(String.valueOf(192));
		pairs.add(new BasicNameValuePair("resourceId", resourceID));
		pairs.add(new BasicNameValuePair("chapterId", chapId));
		pairs.add(new BasicNameValuePair("confirmMode", confirmMode));
		pairs.add(new BasicNameValuePair("packageType", getBookSourceTag(resourceID, ReadingJoyApp.appInstance, isFromShelf)));
		if (lastChapter) {
			pairs.add(new BasicNameValuePair("containCurrent", "true"));
		} else {
			pairs.add(new BasicNameValuePair("containCurrent", "false"));
		}
	    pairs.add(new BasicNameValuePair("v", "2.1"));
		return pairs;
	}

	/**
	 * Builds a string map of request headers from UserManager, DeviceInfo and Build values, with
	 * the given tag and bookId as "fileId".
	 */
	public static Map<String, String> buildHeaderMap(String tag, String bookId) {
		Map<String, String> headerMap = new HashMap<String, String>();
		// Appending "" turns a null tag into the text "null" rather than a null map value.
		headerMap.put("tag", tag + "");
		headerMap.put("version", UserManager.getVersion());
		headerMap.put("channel_id_preset", UserManager.getChannelIdPreset());
		headerMap.put("user", UserManager.getUSER());
		String apn = DeviceInfo.getApn(ReadingJoyApp.appInstance);
		headerMap.put("apn", apn);

		String channelType = UserManager.getChannelType();

		headerMap.put("channel_type", channelType);
		String channelId = UserManager.getChannelId();

		headerMap.put("channel_id", channelId);
		String appId = UserManager.getAppId();
		headerMap.put("appid", appId);
		headerMap.put("model_name", Build.PRODUCT);
		headerMap.put("brand", Build.MANUFACTURER);
		headerMap.put("model", Build.MODEL);

		// Under this key the map sends the literal "android", while buildQueryString sends
		// Build.VERSION.SDK_INT under the same name. Changing one does not change the other.
		headerMap.put("os_version", "android");

		// Screen sizes come from UserManager here, whereas buildQueryString reads them from
		// DeviceInfo.
		int width = UserManager.getScreenWidth();
		headerMap.put("screenW", width + "");

		int height = UserManager.getScreenHeight();
		headerMap.put("screenH", height + "");

		//图片格式
		headerMap.put("picType", "jpg");

		//其他请求参数
		headerMap.put("other", "");

		//文件ID
		headerMap.put("fileId", bookId);

		String clientVersion = DeviceInfo.getClientVersion(ReadingJoyApp.appInstance);

		// Only clientVersion is encoded in this map. Every other value is stored raw.
		headerMap.put("clientVersion", FileUtils.encodeParam(clientVersion));
		return headerMap;
	}

	/**
	 *  添加ref参数
	 */
	public static String appendRefParam(String url, String ref) {
		// A null url is normalised to "". With an empty ref, the url is returned unchanged, with
		// no ref added.
		if (url == null) {
			url = "";
		}
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(ref)) {
			return url;
		}
		// An existing ref is kept and never duplicated. "a?ref=x" with ref "y" stays "a?ref=x".
		if (url.contains("&ref=") || url.contains("?ref=")) {
			return url;
		}
		// Only one trailing slash is removed, and only when a ref is about to be added. "a/b/"
		// with ref "r" becomes "a/b?ref=r".
		if (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		// Picks the separator from whether a query already exists. "a?x=1" with ref "r" becomes
		// "a?x=1&ref=r".
		if (url.contains("?")) {
			url += "&ref=" + ref;
		} else {
			url += "?ref=" + ref;
		}
		return url;
	}

	/**
	 * Tag-188 form request for a set of chapters passed as one string under "dedChapters". A null
	 * confirmMode is sent as "confirm", so the key is always present.
	 */
	public static List<NameValuePair> buildDedChapterParams(
			String resourceID, String originStringChapterId, String confirmMode, int isFromShelf) {
		List<NameValuePair> list = buildBaseParams("188");
		list.add(new BasicNameValuePair("resourceId", resourceID));
		list.add(new BasicNameValuePair("dedChapters", originStringChapterId));

		if (confirmMode != null) {
			list.add(new BasicNameValuePair("confirmMode", confirmMode));
		} else {
			list.add(new BasicNameValuePair("confirmMode", "confirm"));
		}
		list.add(new BasicNameValuePair("v", "2.1"));
		list.add(new BasicNameValuePair("packageType", getBookSourceTag(resourceID, ReadingJoyApp.appInstance, isFromShelf)));
		return list;
	}

	/**
	 * The JSON form of buildChapterConfirmParams. "data" is a tag-41 object keyed "resourceID"
	 * (capital ID), and "data1" is the tag-192 object. Here isFromBookMark drives containCurrent.
	 * Put failures are swallowed as in the other JSON builders.
	 */
	public static List<NameValuePair> buildChapterConfirmJsonParams(
			String resourceID, String chapId, String confirmMode, boolean isFromBookMark, int isFromShelf) {
		JSONObject j1 = buildBaseJson("41");
		try {
			j1.put("resourceID", resourceID);
		} catch (Exception e) {

		}

		JSONObject j2 = buildBaseJson("192");
		try {
			j2.put("resourceId", resourceID);
			j2.put("chapterId", chapId);
			j2.put("confirmMode", confirmMode);
			j2.put("packageType", getBookSourceTag(resourceID, ReadingJoyApp.appInstance, isFromShelf));
			if (isFromBookMark) {
				j2.put("containCurrent", "true");
			} else {
				j2.put("containCurrent", "false");
			}
			j2.put("v", "2.1");
		} catch (Exception e) {

		}

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("data", j1.toString()));
		pairs.add(new BasicNameValuePair("data1", j2.toString()));
		return pairs;
	}

	/**
	 * Mutates and returns the same list, so params must be a modifiable list. With a null or empty
	 * ref the list is returned untouched, and no merchant_id is added either.
	 */
	public static List<NameValuePair> appendRefAndMerchant(List<NameValuePair> params, String ref) {
		if (!TextUtils.isEmpty(ref)) {
			params.add(new BasicNameValuePair("ref", ref));
			params.add(new BasicNameValuePair("merchant_id", "YOUR_MERCHANT_ID"));
		}
		return params;
	}

	/**
	 * The JSON form of buildDedChapterParams, paired with a tag-41 object under "data". A null
	 * confirmMode becomes "confirm".
	 */
	public static List<NameValuePair> buildDedChapterJsonParams(
			String resourceID, String originStringChapterId, String confirmMode, int isFromShelf) {
		JSONObject j1 = buildBaseJson("41");
		try {
			j1.put("resourceID", resourceID);
		} catch (Exception e) {

		}

		JSONObject j2 = buildBaseJson("188");
		try {
			j2.put("resourceId", resourceID);
			j2.put("dedChapters", originStringChapterId);
			if (confirmMode != null) {
				j2.put("confirmMode", confirmMode);
			} else {
				j2.put("confirmMode", "confirm");
			}
			j2.put("v", "2.1");
			j2.put("packageType", getBookSourceTag(resourceID, ReadingJoyApp.appInstance, isFromShelf));
		} catch (Exception e) {

		}

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("data", j1.toString()));
		pairs.add(new BasicNameValuePair("data1", j2.toString()));
		return pairs;
	}

	/**
	 * Appends the full common query from buildQueryString to urls outside the configured server.
	 * An empty or null url yields "".
	 */
	public static String appendCommonQuery(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}

		// Urls that start with AppConfig.getServerUrl() are returned unchanged, so they get no
		// device or user query pairs from this method.
		if (!url.startsWith(AppConfig.getServerUrl())) {
			if (url.contains("?")) {
				url += "&" + buildQueryString(ReadingJoyApp.appInstance, "");
			} else {
				url += "?" + buildQueryString(ReadingJoyApp.appInstance, "");
			}
		}
		return url;
	}

	/**
	 * "data" holds a tag-45 page request with pageIndex, pageNum and resourceId, and "data1" a
	 * tag-107 object carrying only resourceId.
	 */
	public static List<NameValuePair> buildPageParams(String resourceID, int pageindex, int pagesize) {
		JSONObject pageJson = buildBaseJson("45");
		try {
			pageJson.put("pageIndex", pageindex);
			pageJson.put("pageNum", pagesize);
			pageJson.put("resourceId", resourceID);
		} catch (Exception e) {

		}

		JSONObject resourceJson = buildBaseJson("107");
		try {
			resourceJson.put("resourceId", resourceID);
		} catch (Exception e) {

		}

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("data", pageJson.toString()));
		pairs.add(new BasicNameValuePair("data1", resourceJson.toString()));
		return pairs;
	}

	/**
	 * Tag-158 form request. The merchant_id here comes from AppConfig and is appended after the
	 * one buildBaseParams already adds.
	 */
	public static List<NameValuePair> buildPayOrderParams(
			String resid, String paramCode, String bookidOriginString, int isFromShelf) {
		List<NameValuePair> pairs = buildBaseParams(String.valueOf(158));
		pairs.add(new BasicNameValuePair("orderId", resid));
		pairs.add(new BasicNameValuePair("device_token", ""));
		pairs.add(new BasicNameValuePair("merchant_id", AppConfig.getMerchantId()));
		pairs.add(new BasicNameValuePair("directShipment", "false"));
		pairs.add(new BasicNameValuePair("v", "2.1"));
		pairs.add(new BasicNameValuePair("packageType", getBookSourceTag(bookidOriginString, ReadingJoyApp.appInstance, isFromShelf)));
		
		//加入短信支付参数
		if (paramCode != null) {
			// Pairs are added one by one, so a JSONException keeps those already added. Valid
			// "sms" with no "uuid" sends sms alone, while a paramCode that isn't JSON adds none of
			// the three.
			try {
				JSONObject json = new JSONObject(paramCode);
				pairs.add(new BasicNameValuePair("sms", json.getJSONArray("sms").toString()));
				pairs.add(new BasicNameValuePair("uuid", json.getString("uuid")));
				pairs.add(new BasicNameValuePair("promoToken", json.getString("promoToken")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return pairs;
	}

	/**
	 * An empty tag goes to buildBaseParams, so the registration-user substitution for tag "8"
	 * never applies here.
	 */
	public static List<NameValuePair> buildErrorReportParams(
			String bookid, String chapterid, String key, String value) {
		List<NameValuePair> list = buildBaseParams("");
		list.add(new BasicNameValuePair("book_id", bookid));
		list.add(new BasicNameValuePair("chapter_id", chapterid));
		list.add(new BasicNameValuePair("key", key));
		list.add(new BasicNameValuePair("message", value));
		return list;
	}

	/**
	 * Returns true when PackageManager knows the package name and false on NameNotFoundException.
	 * A null or empty name returns false without querying.
	 */
	public static boolean isPackageInstalled(String packagename) {
		if (packagename == null || packagename.equals("")) {
			return false;
		}
		try {
			// With GET_UNINSTALLED_PACKAGES, a package that was uninstalled but kept its data can
			// also be found and counted as present.
			ReadingJoyApp.appInstance.getPackageManager().getApplicationInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
			ReadingJoyApp.appInstance.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * isFreeStr serves both as the tag-41 "resourceID" and as the book id for the packageType
	 * lookup. The optional fcs JSON is parsed inside the same try, so a malformed fcs stops the
	 * remaining sms puts while earlier keys stay.
	 */
	public static List<NameValuePair> buildPayOrderJsonParams(
			String isFreeStr, String orderid, String fcs, int isFromShelf ) {
		JSONObject j1 = buildBaseJson("41");
		try {
			j1.put("resourceID", isFreeStr);
		} catch (Exception e) {

		}

		JSONObject j2 = buildBaseJson("158");
		try {
			j2.put("orderId", orderid);
			j2.put("device_token", "");
			j2.put("merchant_id", AppConfig.getMerchantId());
			j2.put("directShipment", "false");
			j2.put("v", "2.1");
			j2.put("packageType", getBookSourceTag(isFreeStr, ReadingJoyApp.appInstance, isFromShelf));

			//短信支付参数
			if (fcs != null) {
				JSONObject json = new JSONObject(fcs);
				j2.put("sms", json.getJSONArray("sms").toString());
				j2.put("uuid", json.getString("uuid"));
				j2.put("promoToken", json.getString("promoToken"));
			}
		} catch (Exception e) {

		}

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("data", j1.toString()));
		pairs.add(new BasicNameValuePair("data1", j2.toString()));
		return pairs;
	}

	/**
	 * Tag-193 form request. isFree is passed to getBookSourceTag as the book id.
	 */
	public static List<NameValuePair> buildOrderParams(String orderid, String fcs, String isFree, int isFromShelf) {
		List<NameValuePair> pairs = buildBaseParams(String.valueOf(193));
		pairs.add(new BasicNameValuePair("orderId", orderid));
		pairs.add(new BasicNameValuePair("device_token", ""));
		pairs.add(new BasicNameValuePair("merchant_id", AppConfig.getMerchantId()));
		pairs.add(new BasicNameValuePair("directShipment", "false"));
		pairs.add(new BasicNameValuePair("v", "2.1"));
		pairs.add(new BasicNameValuePair("packageType", getBookSourceTag(isFree, ReadingJoyApp.appInstance, isFromShelf)));
		return pairs;
	}

	/**
	 * The JSON form of the tag-193 order request, paired with a tag-41 object whose "resourceID"
	 * is isFreeStr.
	 */
	public static List<NameValuePair> buildOrderJsonParams(
			String isFreeStr, String orderid, String fcs, int isFromShelf) {
		JSONObject j1 = buildBaseJson("41");
		try {
			j1.put("resourceID", isFreeStr);
		} catch (Exception e) {

		}

		JSONObject j2 = buildBaseJson("193");
		try {
			j2.put("orderId", orderid);
			j2.put("device_token", "");
			j2.put("merchant_id", AppConfig.getMerchantId());
			j2.put("directShipment", "false");
			j2.put("packageType", getBookSourceTag(isFreeStr, ReadingJoyApp.appInstance, isFromShelf));
			j2.put("v", "2.1");
		} catch (Exception e) {

		}

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("data", j1.toString()));
		pairs.add(new BasicNameValuePair("data1", j2.toString()));
		return pairs;
	}

	/**
	 * Returns a FeeInfo holding the integer "feetype". It returns null on null input, unparseable
	 * JSON, or a missing or non-integer key.
	 */
	public static FeeInfo parseFeeType(String resultReturn) {
		if (resultReturn == null) {
			return null;
		}

		FeeInfo feeInfo = null;
		try {
			JSONObject jsonObject = new JSONObject(resultReturn);
			feeInfo = new FeeInfo();
			feeInfo.feeType = jsonObject.getInt("feetype");
		} catch (Exception e) {
			e.printStackTrace();
			feeInfo = null;
		}
		return feeInfo;
	}

	
	/**
	 * Parses a book-detail reply keyed in camelCase into BookInfo, including comments, similar
	 * books and special subjects. On top of the return value it writes the static bookStore.
	 */
	public static BookInfo parseBookDetail(String result) {
		BookInfo data = null;
		if (result == null) return null;

		try {
			// One try covers the whole parse. Any required key that is missing or has the wrong
			// type makes the method return null, even when most fields were already filled.
			JSONObject jsonObject = new JSONObject(result);
			//从返回的结果中获这样几个对象
			JSONObject bookJson = jsonObject.getJSONObject("book");

			if (bookJson != null) {
				data = new BookInfo();
				data.name = bookJson.getString("bookName");
				data.author = bookJson.getString("bookAuthor");
				data.bookId = bookJson.getString("bookID");
				data.category = bookJson.getString("bookCategory");
				data.summary = bookJson.getString("summary");
				data.starLevel = bookJson.getInt("starLevel");
				data.previewUrl = bookJson.getString("previewUrl");
				data.updateTime = bookJson.getString("updateTime");
				data.copyRight = bookJson.getString("copyRight");
				data.incipit = bookJson.getString("incipit");
				data.md5 = jsonObject.optString("chapterMd5");
				bookStore = jsonObject.optString("bookStore");

				try {
					// A non-numeric commentSize becomes 0 for this book only, but a missing
					// "commentSize" key still aborts the parse.
					data.commentSize = Integer.parseInt(bookJson.getString("commentSize"));
				} catch (Exception e) {
					data.commentSize = 0;
					e.printStackTrace();
				}

				// Unlike commentSize, a non-numeric packSum throws NumberFormatException into the
				// outer catch and turns the whole result to null.
				data.packSum = Integer.valueOf(bookJson.getString("packSum"));
				// lastChapter is optional; without it lastChapterName keeps its default.
				JSONObject lastChapterJson = bookJson.optJSONObject("lastChapter");

				if (lastChapterJson != null) {
					data.lastChapterName = lastChapterJson.getString("cName");
				}

				data.ticketsNum = bookJson.getInt("ticketsNum");
				data.bookStatus = bookJson.getString("status");
				data.recommendId = bookJson.getString("bookRecommendID");
				data.recommendCategory = bookJson.getString("bookCategory");
				//评论
				String comments = "";
				// "comments" is required. Its entries are joined as "nick:content" lines, so two
				// comments give "A:hi\nB:ok\n".
				JSONArray commentArray = bookJson.getJSONArray("comments");

				if (commentArray != null) {
					for (int i = 0; i < commentArray.length(); i++) {
						comments += ((JSONObject)commentArray.get(i)).getString("nickName") + ":";
						comments += ((JSONObject)commentArray.get(i)).getString("content") + "\n";
					}
					// An empty comments array leaves data.comments at its default instead of "".
					if (!comments.equals("")) {
						data.comments = comments;
					}
				}
				// "similarRecommBook" is a required array. When it is empty the similar* arrays
				// stay unallocated, so callers must expect null arrays, not zero-length ones.
				JSONArray jsonArray = jsonObject.getJSONArray("similarRecommBook");

				// The similar* arrays are parallel: index i in each refers to the same recommended
				// book.
				if (jsonArray != null && jsonArray.length() > 0) {
					data.similarIds = new String[jsonArray.length()];
					data.similarNames = new String[jsonArray.length()];
					data.similarPreviewUrls = new String[jsonArray.length()];
					data.similarAuthors = new String[jsonArray.length()];
					data.similarCategories = new String[jsonArray.length()];
					data.similarStatuses = new String[jsonArray.length()];
					data.similarStarLevels = new String[jsonArray.length()];
					data.similarIncipits = new String[jsonArray.length()];
                    data.similarCommentSizes = new int[jsonArray.length()];
                    data.similarDownNums = new int[jsonArray.length()];
                    data.similarTicketsNums = new int[jsonArray.length()];
                    data.similarFees = new String[jsonArray.length()];

					for (int i = 0; i < jsonArray.length(); i++) {
						data.similarIds[i] = ((JSONObject)jsonArray.get(i)).getString("bookID");
						data.similarNames[i] = ((JSONObject)jsonArray.get(i)).getString("bookName");
						data.similarPreviewUrls[i] = ((JSONObject)jsonArray.get(i)).getString("previewUrl");
						data.similarAuthors[i] = ((JSONObject)jsonArray.get(i)).getString("bookAuthor");
						data.similarCategories[i] = ((JSONObject)jsonArray.get(i)).getString("bookCategory");
						data.similarStatuses[i] = ((JSONObject)jsonArray.get(i)).getString("status");
						// Similar books keep starLevel as a string, while the main book reads it
						// with getInt.
						data.similarStarLevels[i] = ((JSONObject)jsonArray.get(i)).getString("starLevel");
						data.similarIncipits[i] = ((JSONObject)jsonArray.get(i)).getString("incipit");
                        data.similarCommentSizes[i] = ((JSONObject)jsonArray.get(i)).getInt("commentSize");
                        data.similarDownNums[i] = ((JSONObject)jsonArray.get(i)).getInt("downNum");
                        data.similarTicketsNums[i] = ((JSONObject)jsonArray.get(i)).getInt("ticketsNum");
                        data.similarFees[i] = ((JSONObject)jsonArray.get(i)).getString("fee");
					}
				}
				// "specialSubject" is also required; its subject* arrays are parallel and left
				// unset when empty.
				JSONArray subjectArray = jsonObject.getJSONArray("specialSubject");

				if (subjectArray != null && subjectArray.length() > 0) {
					data.subjectIds = new String[subjectArray.length()];
					data.subjectTitles = new String[subjectArray.length()];
					data.subjectHrefs = new String[subjectArray.length()];
					data.subjectDescs = new String[subjectArray.length()];
					data.subjectPics = new String[subjectArray.length()];
					data.subjectSizes = new int[subjectArray.length()];

					for (int i = 0; i < subjectArray.length(); i++) {
						data.subjectIds[i] = ((JSONObject)subjectArray.get(i)).getString("id");
						data.subjectTitles[i] = ((JSONObject)subjectArray.get(i)).getString("title");
						data.subjectHrefs[i] = ((JSONObject)subjectArray.get(i)).getString("href");
						data.subjectDescs[i] = ((JSONObject)subjectArray.get(i)).getString("desc");
						data.subjectPics[i] = ((JSONObject)subjectArray.get(i)).getString("pic");
						data.subjectSizes[i] = ((JSONObject)subjectArray.get(i)).getInt("size");
					}
				}
			}
			// feetype is optional at the top level and defaults to 0.
			if (data != null) {
				data.feeType = jsonObject.optInt("feetype");
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Parses the snake_case variant of the book-detail reply. It reads no starLevel, packSum,
	 * comments, special subjects or similar star levels, so those BookInfo fields keep their
	 * defaults. Like parseBookDetail, it writes the static bookStore and returns null on any
	 * missing required key.
	 */
	public static BookInfo parseBookDetailAlt(String result) {
		BookInfo data = null;
		if (result == null) return null;

		try {
			JSONObject jsonObject = new JSONObject(result);
			//从返回的结果中获这样几个对象
			JSONObject bookJson = jsonObject.getJSONObject("book");

			if (bookJson != null) {
				data = new BookInfo();
				data.name = bookJson.getString("book_name");
				data.author = bookJson.getString("author_name");
				data.bookId = bookJson.getString("book_id");
				data.category = bookJson.getString("category_name");
				data.summary = bookJson.getString("book_summary");
				data.previewUrl = bookJson.getString("book_pic_url");
				data.updateTime = bookJson.getString("book_up_date");
				data.copyRight = bookJson.getString("copyRight");
				data.incipit = bookJson.getString("book_incipit");
				data.md5 = jsonObject.optString("chapterMd5");
				bookStore = jsonObject.optString("bookStore");
				try {
					data.commentSize = Integer.parseInt(bookJson.getString("comment_count"));
				} catch (Exception e) {
					data.commentSize = 0;
					e.printStackTrace();
				}

				JSONObject lastChapterJson = bookJson.optJSONObject("lastChapter");

				if (lastChapterJson != null) {
					data.lastChapterName = lastChapterJson.getString("cName");
				}

				data.ticketsNum = bookJson.getInt("ticket_count");
				// Status comes from "book_is_finish" and recommendId from "category_id", so their
				// values follow this reply's format rather than parseBookDetail's.
				data.bookStatus = bookJson.getString("book_is_finish");
				data.recommendId = bookJson.getString("category_id");
				data.recommendCategory = bookJson.getString("category_name");
				JSONArray jsonArray = jsonObject.getJSONArray("similarRecommBook");

				if (jsonArray != null && jsonArray.length() > 0) {
					data.similarIds = new String[jsonArray.length()];
					data.similarNames = new String[jsonArray.length()];
					data.similarPreviewUrls = new String[jsonArray.length()];
					data.similarAuthors = new String[jsonArray.length()];
					data.similarCategories = new String[jsonArray.length()];
					data.similarStatuses = new String[jsonArray.length()];
					data.similarIncipits = new String[jsonArray.length()];
                    data.similarCommentSizes = new int[jsonArray.length()];
                    data.similarDownNums = new int[jsonArray.length()];
                    data.similarTicketsNums = new int[jsonArray.length()];
                    data.similarFees = new String[jsonArray.length()];

                    for (int i = 0; i < jsonArray.length(); i++) {
						data.similarIds[i] = ((JSONObject)jsonArray.get(i)).getString("book_id");
						data.similarNames[i] = ((JSONObject)jsonArray.get(i)).getString("book_name");
						data.similarPreviewUrls[i] = ((JSONObject)jsonArray.get(i)).getString("book_pic_url");
						data.similarAuthors[i] = ((JSONObject)jsonArray.get(i)).getString("author_name");
						data.similarCategories[i] = ((JSONObject)jsonArray.get(i)).getString("copyright_name");
						data.similarStatuses[i] = ((JSONObject)jsonArray.get(i)).getString("book_is_finish");
						data.similarIncipits[i] = ((JSONObject)jsonArray.get(i)).getString("book_incipit");
                        data.similarCommentSizes[i] = ((JSONObject)jsonArray.get(i)).getInt("comment_count");
                        data.similarDownNums[i] = ((JSONObject)jsonArray.get(i)).getInt("down_count_num");
                        data.similarTicketsNums[i] = ((JSONObject)jsonArray.get(i)).getInt("ticket_count");
                        data.similarFees[i] = ((JSONObject)jsonArray.get(i)).getString("fee");
					}
				}
			}
			if (data != null) {
				data.feeType = jsonObject.optInt("feetype");
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Parses the user-info reply and copies the values into UserManager. An empty or null input
	 * returns null.
	 */
	public static UserInfoResult parseUserInfo(String jsonResponse) {
		if (TextUtils.isEmpty(jsonResponse)) {
			return null;
		}

		UserInfoResult userInfoData = null;
		try {
			userInfoData = new UserInfoResult();

			JSONObject json = new JSONObject(jsonResponse);
			// Counts are read with optInt, so an absent count is stored as "0".
			userInfoData.fansCount = json.optInt("fan") + "";
			userInfoData.privateMessageCount = json.optInt("privateMessage") + "";
			userInfoData.attentionCount = json.optInt("attention") + "";

			//用户信息accountInfo
			JSONObject accountInfoJsonObject = json.getJSONObject("accountInfo");
			userInfoData.accountId = accountInfoJsonObject.optString("accountID");
			userInfoData.nickName = accountInfoJsonObject.optString("nickName");
			userInfoData.sign = accountInfoJsonObject.optString("sign");
			userInfoData.logoUrl = accountInfoJsonObject.optString("logoUrl");
			userInfoData.unit = accountInfoJsonObject.optString("unit");
			userInfoData.remainPoint = accountInfoJsonObject.optString("remainPoint");

			//等级grade
			JSONObject gradeJsonObject = json.getJSONObject("grade");
			userInfoData.gradeLevel = gradeJsonObject.optString("lv");
			userInfoData.gradeName = gradeJsonObject.optString("name");
			// "accountInfo", "grade" and "shelfLocalFileRank" are required objects. If any is
			// missing, the method returns null before any UserManager setter runs.
			userInfoData.shelfRankSummary = json.getJSONObject("shelfLocalFileRank").optString("summary");

			// The setters run only after every read above has succeeded, so a malformed reply
			// leaves the stored user state as it was.
			UserManager.setFansCount(userInfoData.fansCount);
			UserManager.setPrivateMessageCount(userInfoData.privateMessageCount);
			UserManager.setAttentionCount(userInfoData.attentionCount);
			UserManager.setAccountId(userInfoData.accountId); //用户ID
			UserManager.setNickName(userInfoData.nickName);  //用户昵称
			UserManager.setSign(userInfoData.sign);  //签名
			UserManager.setGradeLevel(userInfoData.gradeLevel);  //等级
			UserManager.setGradeName(userInfoData.gradeName); //等级名称
			UserManager.setShelfRankSummary(userInfoData.shelfRankSummary); //书架排行
			UserManager.setRemainPoint(userInfoData.remainPoint); //剩余点数
			UserManager.setShelfRankSummary(userInfoData.shelfRankSummary); //书架排行
			UserManager.setUserState(userInfoData.userState);
		} catch (Exception e) {
			e.printStackTrace();
			userInfoData = null;
		}
		return userInfoData;
	}

	/**
	 * Parses a registration reply. It returns null for null input, unparseable JSON, a missing or
	 * non-integer "tag", or, when the tag matches, any missing user field or regChannel object.
	 */
	public static MiverelUser parseMiverelUser(String result) {
		if (result == null) return null;

		MiverelUser data = null;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (jsonObject == null) return null;

		String resultUserId = null;
		String resultUuid = null;
		String isSetPwd = null;
		String pwd = null;

		// When the tag differs from userTag, this block is skipped and the method returns a
		// MiverelUser whose four fields are all null, not null itself.
		try {
			//Tag == 8

			if (jsonObject.getInt("tag") == userTag) {

				JSONObject userJson = jsonObject.getJSONObject("miverelUser");
				resultUserId = userJson.getString("userId");
				resultUuid = userJson.getString("uuid");
				// isSetPwd is read from the top level of the reply, while pwd comes from the user
				// object.
				isSetPwd = jsonObject.getString("isSetPwd");
				pwd = userJson.getString("pwd");

				try {
					// activeStatus is stored as the string "true" or "false". A missing key is
					// swallowed, so the previously stored status stays.
					if (jsonObject.getInt("activeStatus") == 1) {
						UserManager.setActiveStatus("true");
					} else {
						UserManager.setActiveStatus("false");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// regChannel is required. Its absence makes the whole method return null even
				// though the user fields were already read.
				JSONObject regChannelObject = jsonObject.getJSONObject("regChannel");

				try {
					String smsTo = regChannelObject.getString("smsTo");
					// Only values longer than one character are stored, and a missing smsTo is
					// ignored; in either case the earlier stored value remains.
					if (smsTo != null && smsTo.length() > 1) {
						UserManager.setRegSmsTo(smsTo);
					}
				} catch (Exception e2) {
				}

				try {
					String smsContent = regChannelObject.getString("smsContent");
					if (smsContent != null && smsContent.length() > 1) {
						UserManager.setRegSmsContent(smsContent);
					}
				} catch (Exception e2) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// The result object is created only after the try completes without returning null.
		data = new MiverelUser();
		data.userId = resultUserId;
		data.uuid = resultUuid;
		data.isSetPwd = isSetPwd;
		data.pwd = pwd;

		return data;
	}

	/**
	 * Tag-77 request with key "resourceId". Compare buildResourceIdParams, which uses tag 41 and
	 * the capitalised key "resourceID".
	 */
	public static List<NameValuePair> buildResourceParams(String resourceID) {
		List<NameValuePair> list = buildBaseParams("77");
		list.add(new BasicNameValuePair("resourceId", resourceID));
		return list;
	}

	public static List<NameValuePair> buildResourceIdParams(String resourceID) {
		List<NameValuePair> list = buildBaseParams("41");
		list.add(new BasicNameValuePair("resourceID", resourceID));
		return list;
	}

	public static List<NameValuePair> buildMsgIdParams(String msgId) {
		List<NameValuePair> list = buildBaseParams("");
		list.add(new BasicNameValuePair("msgId", msgId));
		return list;
	}

	/**
	 * The map form of buildBaseParams, without the SIM fields or the payment-client list. nettype
	 * must be non-null, since equals is called on it.
	 */
	public static Map<String, String> buildUserMap(String nettype) {
		String userId = UserManager.getUSER();
		// For tag "8" only, a stored IMSI of exactly 15 characters switches the user id to
		// UserManager.getRegisterUser(); any other length keeps getUSER().
		if (nettype.equals("8")) {
			if (UserManager.getIMSI().length() == 15) {
				userId = UserManager.getRegisterUser();
			}
		}
		Map<String,String> map = DeviceInfo.getBaseParamMap(ReadingJoyApp.appInstance);
		map.put("tag", nettype);
		map.put("user", userId);
		map.put("merchant_id", "YOUR_MERCHANT_ID");
		return map;
	}

	/**
	 * The base of most form requests. It takes DeviceInfo's base list, then adds tag, user and
	 * merchant_id, eight encoded SIM and serial identifiers, and the installed payment clients.
	 * nettype must be non-null.
	 */
	public static List<NameValuePair> buildBaseParams(String nettype) {
		String userId = UserManager.getUSER();
		if (nettype.equals("8")) {
			if (UserManager.getIMSI().length() == 15) {
				userId = UserManager.getRegisterUser();
			}
		}
		List<NameValuePair> list = DeviceInfo.getBaseParamList(ReadingJoyApp.appInstance);
		list.add(new BasicNameValuePair("tag", nettype));
		list.add(new BasicNameValuePair("user", userId));
		list.add(new BasicNameValuePair("merchant_id", "YOUR_MERCHANT_ID"));

		DeviceInfo myinfo = new DeviceInfo(ReadingJoyApp.appInstance);
		String sys_imsi = myinfo.getIMSI();
		String sys_sn = myinfo.getSysSerialNumber();

		String imsi = myinfo.getSubscriberId();
		String serialnumber = myinfo.getSimSerialNumber();

		String imsi_1 = myinfo.getSlotImsi(0);
		String sn_1 = myinfo.getSlotSerialNumber(0);

		String imsi_2 = myinfo.getSlotImsi(1);
		String sn_2 = myinfo.getSlotSerialNumber(1);

		list.add(new BasicNameValuePair("sys_imsi", FileUtils.encodeParam(sys_imsi)));
		list.add(new BasicNameValuePair("sys_sn", FileUtils.encodeParam(sys_sn)));
		list.add(new BasicNameValuePair("imsi", FileUtils.encodeParam(imsi)));
		list.add(new BasicNameValuePair("serialnumber", FileUtils.encodeParam(serialnumber)));
		list.add(new BasicNameValuePair("imsi_1", FileUtils.encodeParam(imsi_1)));
		list.add(new BasicNameValuePair("sn_1", FileUtils.encodeParam(sn_1)));
		list.add(new BasicNameValuePair("imsi_2", FileUtils.encodeParam(imsi_2)));
		list.add(new BasicNameValuePair("sn_2", FileUtils.encodeParam(sn_2)));
		// Each call checks three packages through buildInstalledPayApps, so every builder based on
		// this method queries PackageManager three times.
		list.add(new BasicNameValuePair("client_pay_sdk_list", FileUtils.encodeParam(buildInstalledPayApps())));
		return list;
	}

	/**
	 * pageIndex is always "0". chapterId and a "num" equal to pageSize are added only when
	 * chapterId is non-empty; otherwise the server receives just resourceId and pageNum.
	 */
	public static List<NameValuePair> buildPagedChapterParams(String resid, String chapterId, int pageSize) {
		List<NameValuePair> list = buildBaseParams("197");
		list.add(new BasicNameValuePair("resourceId", resid));
		list.add(new BasicNameValuePair("pageIndex", "0"));
		list.add(new BasicNameValuePair("pageNum", String.valueOf(pageSize)));
		if (!TextUtils.isEmpty(chapterId)) {
			list.add(new BasicNameValuePair("chapterId", String.valueOf(chapterId)));
			list.add(new BasicNameValuePair("num", String.valueOf(pageSize)));
		}
		return list;
	}

	/**
	 * The JSON counterpart of buildBaseParams: it applies the same tag-"8" user rule but adds no
	 * SIM fields or payment list. Put failures are swallowed, leaving DeviceInfo's base fields.
	 */
	public static JSONObject buildBaseJson(String nettype) {
		String userId = UserManager.getUSER();
		if (nettype.equals("8")) {
			if (UserManager.getIMSI().length() == 15) {
				userId = UserManager.getRegisterUser();
			}
		}
		JSONObject jsonObject = DeviceInfo.getBaseParamJson(ReadingJoyApp.appInstance);
		try {
			jsonObject.put("tag", nettype);
			jsonObject.put("user", userId);
			jsonObject.put("merchant_id", "YOUR_MERCHANT_ID");
		} catch (Exception e) {

		}
		return jsonObject;
	}

	/**
	 * Returns url unchanged, including null.
	 */
	public static String identity(String url) {
		return url;
	}

	/**
	 * buildBaseParams already adds merchant_id, so this list carries that key twice with the same
	 * value.
	 */
	public static List<NameValuePair> buildPcodeParams(String code) {
		List<NameValuePair> list = buildBaseParams("184");
		list.add(new BasicNameValuePair("pcode", code));
		list.add(new BasicNameValuePair("v", "2.1"));
		list.add(new BasicNameValuePair("merchant_id", "YOUR_MERCHANT_ID")); //商户号
		return list;
	}

	public static List<NameValuePair> buildOrderMsgParams(String orderid) {
		List<NameValuePair> list = buildBaseParams("190");
		list.add(new BasicNameValuePair("orderMsg", orderid));
		return list;
	}

	public static List<NameValuePair> buildResourceOnlyParams(String resid) {
		List<NameValuePair> list = buildBaseParams(String.valueOf(198));
		list.add(new BasicNameValuePair("resourceId", resid));
		return list;
	}

	/**
	 * Returns the "msg" text only when the reply's "flag" is 0. A null or unparseable result, any
	 * other flag, or a missing key gives null.
	 */
	public static String parseMessageResult(String result) {
		String message = null;
		if (result == null) return null;

		JSONObject json = null;
		try {
			json = new JSONObject(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (json != null && json.getInt("flag") == 0) {
				message = json.getString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}

	//获取已安装的支付客户端名称
	public static String buildInstalledPayApps() {
		// Returns a JSON array string of installed payment package names. It holds "[]" when none
		// is present and is null only if building the array throws.
		String installedPayClients = null;

		boolean msp = isPackageInstalled("com.alipay.android.app");
		boolean alipay = isPackageInstalled("com.eg.android.AlipayGphone");
		boolean wechatpay = isPackageInstalled("com.tencent.mm");

		// Entries are added in a fixed order, so the string is stable for a given set of installed
		// packages.
		JSONArray jsonArray = new JSONArray();
		try {
			//已安装则在json数组中添加元素com.alipay.android.app
			if (msp) {
				jsonArray.put("com.alipay.android.app");
			}
			//已安装支付宝客户端则在json数组中添加元素com.eg.android.AlipayGphone
			if (alipay) {
				jsonArray.put("com.eg.android.AlipayGphone");
			}
			//已安装微信客户端则在json数组中添加元素com.tencent.mm
			if (wechatpay) {
				jsonArray.put("com.tencent.mm");
			}
			System.out.println("返回一个JSONArray对象：" + jsonArray.toString());
			installedPayClients = jsonArray.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return installedPayClients;
	}

	public static List<NameValuePair> buildCountParams() {
		List<NameValuePair> list = buildBaseParams("164");
		list.add(new BasicNameValuePair("withoutCount", "false"));
		return list;
	}

	/**
	 * Builds the tag-8 registration request from the current SIM, serial and install identifiers.
	 */
	public static List<NameValuePair> buildRegisterParams() {
		DeviceInfo myinfo = new DeviceInfo(ReadingJoyApp.appInstance);
		String sys_imsi = myinfo.getIMSI();
		String sys_sn = myinfo.getSysSerialNumber();

		String imsi = myinfo.getSubscriberId();
		String serialnumber = myinfo.getSimSerialNumber();

		String imsi_1 = myinfo.getSlotImsi(0);
		String sn_1 = myinfo.getSlotSerialNumber(0);

		String imsi_2 = myinfo.getSlotImsi(1);
		String sn_2 = myinfo.getSlotSerialNumber(1);
		// This must come before buildBaseParams("8"), which reads UserManager.getIMSI() to decide
		// between the normal and the registration user id.
		UserManager.setImsi(imsi);
		// buildBaseParams already adds the encoded imsi, serialnumber and slot fields. The raw
		// values added below therefore make each of those keys appear twice, encoded first and
		// then unencoded.
		List<NameValuePair> list = buildBaseParams("8");
		list.add(new BasicNameValuePair("type", "0"));

		list.add(new BasicNameValuePair("imsi", imsi));
		list.add(new BasicNameValuePair("imei", UserManager.getIMEI()));
		list.add(new BasicNameValuePair("serialnumber", serialnumber));

		list.add(new BasicNameValuePair("sys_imsi", sys_imsi));
		list.add(new BasicNameValuePair("sys_sn", sys_sn));
		
		list.add(new BasicNameValuePair("imsi_1", imsi_1));
		list.add(new BasicNameValuePair("sn_1", sn_1));

		list.add(new BasicNameValuePair("imsi_2", imsi_2));
		list.add(new BasicNameValuePair("sn_2", sn_2));

		list.add(new BasicNameValuePair("installId", FileUtils.encodeParam(myinfo.getInstallId())));
		return list;
	}

	/**
	 * Passes null as the prefix, so the query starts at "cookie=" and is joined to "format=json"
	 * with the "&" added here.
	 */
	public static String buildUserInfoUrl() {
		String userInfoUrl = "https://s.reader.example/mobile/reader/bs/userInfo";
		return userInfoUrl + "?format=json" + "&" + buildQueryString(ReadingJoyApp.appInstance, null);
	}

	public static List<NameValuePair> buildDefaultParams() {
		return buildBaseParams("");
	}

	/**
	 * Carries only DeviceInfo's base list plus the user id under both "user" and "who", with no
	 * tag or merchant_id.
	 */
	public static List<NameValuePair> buildUserWhoParams() {
		String userId = UserManager.getUSER();
		List<NameValuePair> list = DeviceInfo.getBaseParamList(ReadingJoyApp.appInstance);
		list.add(new BasicNameValuePair("user", userId));
		list.add(new BasicNameValuePair("who", userId));
		return list;
	}

	/**
	 * Splits on a literal separator and keeps empty pieces, so "a,,b" with "," gives ["a","","b"].
	 * original and separator must be non-null, and separator non-empty, because charAt(0) is read
	 * on the first character.
	 */
	public static String[] split(String original, String separator) {
		Vector nodes = new Vector();
		// Parse nodes into vector       
		int oldIndex = 0;
		int matchCount = 0;
		int length = original.length();
		for (int i = 0; i < length; i++) {
			if (original.charAt(i) == separator.charAt(matchCount)) {
				matchCount++;
				if (matchCount == separator.length()) {
					// The piece ends where the separator began. With "a,b", at i=1 the end is
					// 1-1+1=1, giving "a", and oldIndex moves past the separator to 2.
					nodes.addElement(original.substring(oldIndex, i - separator.length() + 1));
					oldIndex = i + 1;
					matchCount = 0;
				}
			} else {
				// 部分匹配失败时从匹配起点的下一个字符重新比较
				i -= matchCount;
				matchCount = 0;
			}
		}
		// The tail after the last separator is always added. A trailing separator therefore yields
		// a final "", and input without a separator, including "", yields one element.
		nodes.addElement(original.substring(oldIndex));
		// Parse vector into array         
		String[] result = new String[nodes.size()];
		for (int loop = 0, nodeCount = result.length; loop < nodeCount; loop++) {
			result[loop] = (String)nodes.elementAt(loop);
		}
		return result;
	}

	/**
	 * Tag-72 request whose "queryData" is a JSON array of {"bookId": id}. Null or empty ids are
	 * skipped, and a null list sends "[]".
	 */
	public static List<NameValuePair> buildBookIdsParams(List<String> bookids) {
		JSONArray jsonarr = new JSONArray();
		if (bookids != null) {
			try {
				for (String id: bookids) {
					if (!TextUtils.isEmpty(id)) {
						JSONObject json = new JSONObject();
						json.put("bookId", id);
						jsonarr.put(json);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		List<NameValuePair> list = buildBaseParams("72");
		list.add(new BasicNameValuePair("queryData", jsonarr.toString()));
		return list;
	}

	/**
	 * Tag-less request summarising books per file type in "importData". books must be non-null.
	 */
	public static List<NameValuePair> buildImportDataParams(List<BookEntry> books) {
		List<NameValuePair> paramList = buildBaseParams("");
		//txt，epub，pdf，umd
		String[] types = new String[]{"txt", "epub", "pdf", "umd"};
		int textCount = 0;
		int epubCount = 0;
		int pdfCount = 0;
		int umdCount = 0;
		// remark is compared exactly and case-sensitively against the four types; any other
		// remark, such as "TXT", is not counted.
		for (int i = 0; i < books.size(); i++) {
			if (types[0].equals(books.get(i).remark)) {
				textCount++;
			} else if (types[1].equals(books.get(i).remark)) {
				epubCount++;
			} else if (types[2].equals(books.get(i).remark)) {
				pdfCount++;
			} else if (types[3].equals(books.get(i).remark)) {
				umdCount++;
			}
		}
		int[] counts = new int[]{textCount, epubCount, pdfCount, umdCount};
		JSONArray jsonArray = new JSONArray();

		// Only non-zero counts produce an entry. Remarks txt, txt, pdf give
		// [{"fileType":"txt","fileCount":2},{"fileType":"pdf","fileCount":1}].
		for (int i = 0; i < types.length; i++) {
			try {
				if (counts[i] != 0) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("fileType", types[i]);
					jsonObject.put("fileCount", counts[i]);
					jsonArray.put(jsonObject);
				}
			} catch (Exception e) {

			}
		}
		paramList.add(new BasicNameValuePair("importData", jsonArray.toString()));
		return paramList;
	}
}
