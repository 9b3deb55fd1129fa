/*
 * Synchronises bookshelf folders with a server. getDataString builds the request from the base
 * JSON for action "177", the stored "shelfMenu" sync version and the pending local folder actions.
 * applyServerResponse parses the reply with parseServerData, which also stores the reply's flag
 * and server version in instance fields that are read right afterwards. When no version is stored
 * yet (-1) or the flag is 1, applyServerList applies the folder list locally, then pending actions
 * are cleared and the server version saved. Folder changes go through BookDataHelper, and action
 * bookkeeping goes through CloudDatabase.
 */
package cn.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.provider.book.CloudDatabase;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.BookGroup;
import cn.velvinor.user.UserManager;

public class ShelfMenuSync {
	
	/**
	 * Context for every BookDataHelper call made by the instance methods.
	 */
	private Context mContext = null;
	
	/**
	 * The last parsed reply's "flag" and "serSynVersion". They keep their earlier values if
	 * parsing fails before reaching them.
	 */
	private int iResultCode = 0;
	private int iUpdateVersion = 0;
			
	public ShelfMenuSync(Context context){
		mContext = context;
	}
	
	/**
	 * With checkPending the folder is inserted only when hasPendingChange agrees. Otherwise it is
	 * inserted unconditionally. Returns true when insertFolder gives a Uri.
	 */
	private boolean insertShelfAction(Context context, String sortName, int sortId, boolean checkPending) {
		boolean inserted = false;
		BookDataHelper provider = new BookDataHelper();
		
		if (checkPending) {
			if (hasPendingChange(context, sortName)) {
				BookGroup menuSort = new BookGroup();
				// The local id is the current time in milliseconds as text. serverId links the
				// folder to its server entry.
				menuSort.id = System.currentTimeMillis() + "";
				menuSort.name = sortName;
				menuSort.serverId = sortId;
				menuSort.userId = UserManager.getUSER();
				Uri result = provider.insertFolder(context, menuSort);
				// notifyChanged runs whether or not the insert returned a Uri.
				CloudManager.getInstance().notifyChanged();
				if (result != null)
					inserted = true;
			}
		} else {
			BookGroup menuSort = new BookGroup();
			menuSort.id = System.currentTimeMillis() + "";
			menuSort.name = sortName;
			menuSort.serverId = sortId;
			menuSort.userId = UserManager.getUSER();
			Uri result = provider.insertFolder(context, menuSort);
			CloudManager.getInstance().notifyChanged();
			if (result != null)
				inserted = true;
		}
		return inserted;
	}
	
	
	/**
	 * Returns null for null input or on a JSON error. A missing "style" object is such an error
	 * too.
	 */
	private List<VersionInfo> parseServerData(String data) {
		if (data == null) {
			return null;
		}
		List<VersionInfo> menuSorts = new ArrayList<VersionInfo>();

		try {
			JSONObject json = new JSONObject(data);
			iResultCode = json.getInt("flag");
			iUpdateVersion = json.getInt("serSynVersion");
			JSONArray dataArray = json.getJSONArray("data");
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject dataObject = dataArray.getJSONObject(i);
				VersionInfo menuSort = new VersionInfo();
				// "isdelete" goes into status, where 1 marks a deletion for applyServerList. Any
				// missing key aborts the whole parse.
				menuSort.id = dataObject.getInt("id");
				menuSort.name = dataObject.getString("name");
				menuSort.status = dataObject.getInt("isdelete");

				String color = "000000";
				String backgroundColor = "000000";
				JSONObject styleObject = dataObject.getJSONObject("style");
				color = styleObject.getString("color");
				backgroundColor = styleObject.getString("background");
				// A color must be exactly six hex digits, otherwise it becomes black. "#ff" then
				// adds full alpha, so "1a2b3c" becomes "#ff1a2b3c" and "#1a2b3c" becomes
				// "#ff000000".
				if (!isValidHexColor(color)) {
					color = "000000";					
				}
				if (!isValidHexColor(backgroundColor)) {
					backgroundColor = "000000";			
				}
				color = "#ff" + color;
				backgroundColor = "#ff" + backgroundColor;
				
			
				// category carries the text color and language the background color.
				// loadLocalSorts fills the same pair from the "color" and "background" columns.
				menuSort.category = color;
				menuSort.language = backgroundColor;
				
				menuSort.flags = 1;

				menuSorts.add(menuSort);
			}
		} catch (JSONException e) {
			return null;
		}
		return menuSorts;
	}
	
	private boolean isValidHexColor(String color) {
		if(color == null) {
			return false;
		}

		// matches() tests the whole string, so a leading '#' or any extra text fails.
		String regex = "[0-9A-Fa-f]{6}";

		Pattern pattern = Pattern.compile(regex);
		Matcher m = pattern.matcher(color);
		return m.matches();
	}

	/**
	 * Returns "[]" for null or empty input. An entry whose put throws is dropped, and the others
	 * are kept.
	 */
	private String toActionJson(List<VersionInfo> menuSorts) {
		JSONArray actions = new JSONArray();

		if (menuSorts != null && menuSorts.size() > 0) {
			for (int i = 0; i < menuSorts.size(); i++) {
				VersionInfo menuSort = menuSorts.get(i);
				JSONObject action = new JSONObject();

				try {
					action.put("sortId", menuSort.id);
					action.put("sortName", menuSort.name);
					action.put("act", menuSort.action);
					actions.put(action);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		return actions.toString();
	}
	
	
	/**
	 * For each server entry: status 1 renames the folder's tag to a fixed name and deletes the
	 * folder by server id. Otherwise, a folder already linked to the id is renamed together with
	 * its tag. An unlinked folder with the same name gets the id, and if there is none, a linked
	 * folder is inserted without the pending-action check.
	 */
	final void applyServerList(List<VersionInfo> menuSorts){
		BookDataHelper provider = new BookDataHelper();
		
		for (VersionInfo menuSort : menuSorts) {
			if (menuSort.status == 1) {

				String folderName = provider.getFolderNameByServerId(mContext,menuSort.id);//服务器的id--->本地的文件夹
				provider.renameTag(mContext, folderName, "\u672a\u5206\u7c7b", UserManager.getUSER());
				delete(menuSort.id);//根据服务器的Id，删除文件夹
			} else{
				if (provider.folderExistsByServerId(mContext, menuSort.id)) {//先根据Id去判断表中是否存在
					String folderName = provider.getFolderNameByServerId(mContext,menuSort.id);//服务器的id--->本地的文件夹
					provider.renameTag(mContext, folderName, menuSort.name, UserManager.getUSER());
					setSortName(menuSort.name, menuSort.id);
				} else {
					if (provider.folderExists(mContext,menuSort.name)) {//再根据文件夹名称去判断表中是否存在
						setSortNameById(menuSort.name, menuSort.id);//根据文件夹名称去找到对象 赋值serverId
					} else {
						insertShelfAction(mContext, menuSort.name, menuSort.id, false);
					}
				}
			}	
		}
	}
	
	/**
	 * Returns true only when the list parsed, the version condition held and setSyncVersion
	 * succeeded.
	 */
	public boolean applyServerResponse(String data, boolean async){//服务器返回的同步文件夹列表文本信息
		boolean success = false;		
		if (data != null) {				
			CloudUtils.logInfo("\u4e0b\u884c\uff1a"+data);	
			List<VersionInfo> menuSorts = parseServerData(data);
			
			// -1 means no version has been saved yet, so the first parsed reply is applied
			// whatever its flag. Later replies are applied only when the flag is 1.
			if (CloudDatabase.getInstance().getSyncVersion("shelfMenu") == -1 || iResultCode == 1) {
				if (menuSorts != null ) {
					// In async mode, actions are cleared and the version saved without waiting for
					// the thread, so those steps can finish before the folders change.
					if(async){
						new ShelfSyncThread(this,menuSorts).start();
					} else {
						applyServerList(menuSorts);
					}
					CloudDatabase.getInstance().clearMenuActions();
					success = CloudDatabase.getInstance().setSyncVersion(iUpdateVersion, "shelfMenu");

				}
			}
		}
		return success;
	}
	
	/**
	 * Returns the smallest version among the pending actions, or -1 when there are none. For
	 * example, versions 5, 3 and 7 give 3.
	 */
	public int getMinVersion() {
		int version = -1;

		List<VersionInfo> menuSorts = loadLocalSorts();
		if (menuSorts != null && menuSorts.size() > 0) {
			version = menuSorts.get(0).version;
			for (int i = 0; i < menuSorts.size(); i++) {
				if (version > menuSorts.get(i).version) {
					version = menuSorts.get(i).version;
				}
			}
		}

		return version;
	}
	
	/**
	 * The issync column lands in flags. An exception returns the rows mapped so far, and the
	 * cursor is closed in the finally block.
	 */
	public List<VersionInfo> loadLocalSorts() {
		List<VersionInfo> menuSorts = new ArrayList<VersionInfo>();
		Cursor cursor = null;
		try {
			cursor = CloudDatabase.getInstance().queryMenuActions();

			while (cursor != null && cursor.moveToNext()) {
				VersionInfo menuSort = new VersionInfo();
				menuSort.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
				menuSort.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
				menuSort.action = cursor.getString(cursor.getColumnIndexOrThrow("action"));
				menuSort.flags = cursor.getInt(cursor.getColumnIndexOrThrow("issync"));
				menuSort.version = cursor.getInt(cursor.getColumnIndexOrThrow("version"));
				
				menuSort.category = cursor.getString(cursor.getColumnIndexOrThrow("color"));
				menuSort.language = cursor.getString(cursor.getColumnIndexOrThrow("background"));
				menuSorts.add(menuSort);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return menuSorts;
	}
	
	/**
	 * Returns true only when the provider reports at least one affected row. setSortName and
	 * setSortNameById follow the same rule.
	 */
	public boolean delete(int sortId) {
		boolean deleted = true;
		BookDataHelper provider = new BookDataHelper();
	    int status = provider.deleteFolderByServerId(mContext, sortId + "", UserManager.getUSER());
		if (status <= 0)
			deleted = false;
		return deleted;
	}
	
	public String getDataString() {
		JSONObject json = ApiHelper.buildBaseJson("177");
		try {
			json.put("device_token", "");
			String version = CloudDatabase.getInstance().getSyncVersion("shelfMenu") + "";
			json.put("cliSynVersion", version);
			List<VersionInfo> menuSorts = loadLocalSorts();
			// Both branches give "actions" the array's JSON text, so it is sent as a string value.
			// An exception leaves the JSON with whatever was added before it.
			if (menuSorts.size() > 0) {				
				json.put("actions", toActionJson(menuSorts));
			} else {
				json.put("actions", toActionJson(new ArrayList<VersionInfo>()));
			}

		} catch (Exception e) {
		}
		return json.toString();
	}
	
	public boolean setSortName(String sortName, int serverId) {
		boolean renamed = true;
		BookDataHelper provider = new BookDataHelper();
		int status = provider.updateFolderNameByServerId(mContext, sortName, serverId + "",UserManager.getUSER());
		if (status <= 0)
			renamed = false;
		return renamed;
	}
	
	/**
	 * Finds the folder by its name and stores cloudSortId as its server id.
	 */
	public boolean setSortNameById(String sortName, int cloudSortId) {//根据文件夹名称找到对象去赋值sortId
		boolean updated = true;
		BookDataHelper provider = new BookDataHelper();
		int status = provider.updateFolderServerId(mContext, cloudSortId + "", sortName,UserManager.getUSER());
		if (status <= 0)
			updated = false;
		return updated;
	}
	
	
	
		
    /**
     * Returns the first row's version for the type. With no row, a null cursor or an exception, it
     * returns defVersion. The finally block still closes the cursor on the early return.
     */
    public int getVersionOrDefault(int type, int defVersion) {
		Cursor cursor = null;
		try {
			cursor = CloudDatabase.getInstance().queryVersion(type);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					return cursor.getInt(cursor.getColumnIndex("version"));
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return defVersion;
	}

	/**
	 * Records the action with the server id of the folder currently named name.
	 */
	public boolean updateLocalAction(String name, String action) {
		boolean success = false;
		
		BookDataHelper provider = new BookDataHelper();
		int groupId = provider.getFolderServerIdByName(mContext,name);
		success = CloudDatabase.getInstance().updateAction(name,
				action, groupId);

		return success;
	}
	
	// 用旧文件夹名查到的id更新新名称的动作
	public boolean updateRenamedAction(String oldName, String name, String action) {
		BookDataHelper provider = new BookDataHelper();
		int groupId = provider.getFolderServerIdByName(mContext, oldName);
		return CloudDatabase.getInstance().updateAction(name, action, groupId);
	}
	
	/**
	 * Decides whether a folder may be inserted. A pending "del" is cancelled and the removal's
	 * result returned; a pending "add" gives true; otherwise a new "add" is recorded and its
	 * result returned. A null or empty name gives false.
	 */
	private boolean hasPendingChange(Context context, String name) {//判断本地是不是要add,del
		if (name == null || name.equals("")) {
			return false;
		}
		// A second instance built on the given context records the "add" action.
		ShelfMenuSync mshelfManager = new ShelfMenuSync(context);
		boolean isUpdated = false;
		if (CloudDatabase.getInstance().hasAction(name, "del")) {
			
			isUpdated = CloudDatabase.getInstance().removeAction(name, "del");
		}
		else if (CloudDatabase.getInstance().hasAction(name, "add")) {
			
			isUpdated = true;
		}
		else{
			isUpdated = mshelfManager.updateLocalAction(name, "add");
		}
		return isUpdated;
	}
}
