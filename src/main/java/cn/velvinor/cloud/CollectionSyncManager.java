/*
 * Downloads the user's collection list from a sync endpoint and stores it locally together with
 * the server's sync version. fetchCollections sends the request built by getFullUrl, which carries
 * the pending local changes and the stored version, and SyncHandler routes a successful reply to
 * handleFetchResult. loadCollections takes an already downloaded reply instead and saves it on a
 * SaveCollectionsThread. Both paths parse through parseCollections, which sets serverSyncVersion
 * as a side effect, so that field is read straight after the parse.
 */
package cn.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.velvinor.provider.book.CloudDatabase;
import cn.velvinor.provider.book.CollectionManager;
import cn.velvinor.provider.favorite.FavoriteData;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;

public class CollectionSyncManager {

	/**
	 * Given to the ApiRequest built in fetchCollections. It is created in the constructor, so it
	 * exists before any fetch.
	 */
	Handler fetchHandler;
	private Context mContext;
	/**
	 * Null until loadCollections supplies a handler. While it is null, sendResult sends nothing,
	 * and that includes results from the fetch path.
	 */
	private Handler resultHandler;
	private ApiRequest collectionFetcher;
	/**
	 * Holds the last serSynVersion read by parseCollections. It stays 0 until a reply with a
	 * nonzero flag is parsed.
	 */
	private int serverSyncVersion;
	private final int initialVersion;

	public CollectionSyncManager(Context context) {
		mContext = null;
		resultHandler = null;
		initialVersion = 0;
		fetchHandler = new SyncHandler(this);
		mContext = context;
	}

	private void saveCollectionsAsync(ArrayList<FavoriteData> collections, int serverSyncVersion) {
		(new SaveCollectionsThread(this, collections, serverSyncVersion)).start();
	}

	/**
	 * Null or empty input gives an empty list. Unparsable input, flag 0 or a bad item gives null,
	 * so nothing is saved and the stored version is kept.
	 */
	private ArrayList<FavoriteData> parseCollections(String response) {
		ArrayList<FavoriteData> collections = new ArrayList<FavoriteData>();
		if (response != null && !response.contentEquals("")) {
			try {
				JSONObject json = new JSONObject(response);
				if (json.getInt("flag") != 0) {
					CloudDatabase.getInstance().clearCollectionChanges();
					serverSyncVersion = json.getInt("serSynVersion");
					JSONArray foldersArray = json.getJSONArray("collections");
					for (int k = 0; k < foldersArray.length(); k++) {
						FavoriteData favoriteInfo = new FavoriteData();
						JSONObject folderJson = foldersArray.getJSONObject(k);
						// Every key read with getString or getInt outside the inner try is
						// required. One missing key in any item makes the whole response parse to
						// null.
						favoriteInfo.id = folderJson.getString("id");
						favoriteInfo.content = folderJson.getString("content");
						favoriteInfo.userId = folderJson.getString("userId");
						favoriteInfo.imageUrl = folderJson.getString("imgUrl");
						favoriteInfo.epubUrl = folderJson.getString("epubUrl");
						favoriteInfo.sourceUrl = folderJson.getString("sourceUrl");
						favoriteInfo.publish = folderJson.getInt("publish");
						favoriteInfo.open = folderJson.getInt("open");
						favoriteInfo.userLogo = folderJson.getString("userLogo");
						favoriteInfo.nickName = folderJson.getString("nickName");
						favoriteInfo.cdate = folderJson.getString("cdate");
						favoriteInfo.title = folderJson.getString("title");
						favoriteInfo.richText = folderJson.getString("richText");
						favoriteInfo.id = favoriteInfo.id != null ? favoriteInfo.id : "";
						favoriteInfo.content = favoriteInfo.content != null ? favoriteInfo.content : "";
						favoriteInfo.userId = favoriteInfo.userId != null ? favoriteInfo.userId : "";
						favoriteInfo.imageUrl = favoriteInfo.imageUrl != null ? favoriteInfo.imageUrl : "";
						favoriteInfo.epubUrl = favoriteInfo.epubUrl != null ? favoriteInfo.epubUrl : "";
						favoriteInfo.sourceUrl = favoriteInfo.sourceUrl != null ? favoriteInfo.sourceUrl : "";
						favoriteInfo.userLogo = favoriteInfo.userLogo != null ? favoriteInfo.userLogo : "";
						favoriteInfo.nickName = favoriteInfo.nickName != null ? favoriteInfo.nickName : "";
						favoriteInfo.cdate = favoriteInfo.cdate != null ? favoriteInfo.cdate : "";
						favoriteInfo.title = favoriteInfo.title != null ? favoriteInfo.title : "";
						favoriteInfo.richText = favoriteInfo.richText != null ? favoriteInfo.richText : "";
						// action is optional. A missing key throws here and is caught, leaving
						// action as constructed, and the next line turns null or empty into "add".
						try {
							favoriteInfo.action = folderJson.getString("action");
						} catch (Exception e) {
							e.printStackTrace();
						}
						favoriteInfo.action = favoriteInfo.action == null || favoriteInfo.action.contentEquals("") ? "add" : favoriteInfo.action;
						// Folder names are joined with commas in order, so Work then Read gives
						// "Work,Read". An empty first name counts as nothing yet, so "" then Read
						// gives "Read".
						JSONArray folderNamesArray = folderJson.getJSONArray("sortList");
						for (int m = 0; m < folderNamesArray.length(); m++) {
							String folderName = folderNamesArray.getJSONObject(m).getString("name");
							if (favoriteInfo.sort == null || favoriteInfo.sort.contentEquals("")) {
								favoriteInfo.sort = folderName;
							} else {
								favoriteInfo.sort += "," + folderName;
							}
						}
						favoriteInfo.sort = favoriteInfo.sort != null ? favoriteInfo.sort : "";
						collections.add(favoriteInfo);
					}
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return collections;
	}

	/**
	 * Runs on a SaveCollectionsThread. The version is written only when saveFavorites succeeds, so
	 * after a failed save getFullUrl still sends the old cliSynVersion.
	 */
	final boolean saveCollections(ArrayList<FavoriteData> collections, int syncVersion) {
		boolean saved = CollectionManager.getInstance().saveFavorites(collections);
		if (saved)
			CloudDatabase.getInstance().setSyncVersion(syncVersion, "RssFavorite");
		sendResult(saved);
		return saved;
	}

	private void sendResult(boolean success) {
		if (resultHandler != null) {
			Message message = resultHandler.obtainMessage();
			// UI handlers read what 999, with arg1 1 for saved or 2 for failed; arg2 is always 0.
			message.what = 999;
			if (success)
				message.arg1 = 1;
			else
				message.arg1 = 2;
			message.arg2 = 0;
			message.sendToTarget();
		}
	}

	/**
	 * Runs on the handler's thread and saves synchronously, relying on parseCollections having
	 * just set serverSyncVersion. A null parse result saves nothing and sends no result.
	 */
	public void handleFetchResult(String response) {
		if (response != null) {
			ArrayList<FavoriteData> collections = parseCollections(response);
			if (collections != null) {
				boolean saved = CollectionManager.getInstance().saveFavorites(collections);
				if (saved)
					CloudDatabase.getInstance().setSyncVersion(serverSyncVersion, "RssFavorite");
				sendResult(saved);
			}
		}
	}

	public void fetchCollections() {
		if (collectionFetcher == null)
			collectionFetcher = new ApiRequest(mContext, fetchHandler);
		collectionFetcher.get(getFullUrl(), 0);
	}

	/**
	 * Clears pending changes even when downJson is null. Parsing runs on the caller's thread, and
	 * the version is passed by value, so a later parse cannot change what this save records.
	 * Always returns 0.
	 */
	public int loadCollections(String downJson, Handler uiHandler) {
		CloudDatabase.getInstance().clearCollectionChanges();
		if (downJson != null) {
			resultHandler = uiHandler;
			ArrayList<FavoriteData> collections = parseCollections(downJson);
			if (collections != null)
				saveCollectionsAsync(collections, serverSyncVersion);
		}
		return 0;
	}

	public String getFullUrl() {
		String result = "";
		Cursor cursor = null;
		try {
			// Each pending-change row becomes {krId, action, cdate}, taken from the id, state and
			// cdate columns. An empty cursor gives [].
			cursor = CloudDatabase.getInstance().queryCollectionChanges();
			JSONArray array = new JSONArray();
			while ( cursor.moveToNext()) {
				JSONObject object = new JSONObject();
				String krId = cursor.getString(cursor.getColumnIndex("id"));
				String action = cursor.getString(cursor.getColumnIndex("state"));
				String cdate = cursor.getString(cursor.getColumnIndex("cdate"));
				object.put("krId", krId);
				object.put("action", action);
				object.put("cdate", cdate);
				array.put(object);
			}

			String syncUrl = "http://sync.example/mobile/reader/bs/knowledge/synCollection";
			String url = ApiHelper.buildQueryString(mContext, null);
			if (syncUrl.contains("?"))
				url = syncUrl + "&" + url;
			else
				url = syncUrl + "?" + url;
			result = url + "&data=" + array.toString() + "&cliSynVersion=" + CloudDatabase.getInstance().getSyncVersion("RssFavorite");
			// Only quotes, braces and spaces are escaped, while [ , and : stay literal. So
			// [{"krId":"5"}] becomes [%7b%22krId%22:%225%22%7d].
			result = result.replace("\"", "%22");
			result = result.replace("{", "%7b");
			result = result.replace("}", "%7d");
			result = result.replace(" ", "%20");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}
}
