/*
 * Keeps the local bookshelf and a server copy in step through two request kinds: 140 requests send
 * only the lowest client sort version, while 147 requests also carry the pending local actions.
 * For a 147 request, buildUploadParams or buildSyncRequestJson first loads the pending action rows
 * from CloudDatabase into localRecords and encodes them with buildSyncParamJson and
 * buildActionsJson. Replies go through parseServerResponse, which also sets serverSynVersion and
 * syncFlag. startDownSync or startActionSync then hands the parsed items to syncList, either
 * inline or on a ClientSyncThread or ActionSyncThread. syncList runs processServerRecords, which
 * adds, refreshes or deletes each book through BookDataHelper and ShelfManager and then clears
 * that book's pending action row.
 */
package cn.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import cn.velvinor.app.AppConfig;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.BookIdUtil;
import cn.velvinor.bookcity.ShelfManager;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.iyd.TagFlags;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.provider.book.BookUrlStore;
import cn.velvinor.provider.book.CloudDatabase;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.BookGroup;
import cn.velvinor.service.api.BookInfo;
import cn.velvinor.tabview.download.DownloadHelper;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.readingjoy.downloadmanager.core.DownloadManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudSyncManager {
    private Context mContext = null;
    /**
     * Cache of pending action rows, refreshed only by buildUploadParams and buildSyncRequestJson.
     * startActionSync loops over it, so one of those must run first.
     */
    private List<ResourceInfo> localRecords = null;
    private boolean syncing140 = false;//下行同步标志
    
    private boolean syncing147 = false;//上行操作标志
    private List<LinkInfo> pendingItems = new ArrayList<LinkInfo>();
    private boolean syncStarted = false;
    private Handler callbackHandler = null;
    /**
     * Set from serSynVersion by parseServerResponse; package-private so the sync threads can read
     * it.
     */
    int serverSynVersion;
    private DownloadHelper downloadUtil;
    private DownloadManager mDownloadManager;
    /**
     * Flag from the last parsed reply; only the value 1 lets startDownSync or startActionSync
     * apply items.
     */
    private int syncFlag;
    
    public CloudSyncManager(Context context) {
        mContext = context;
		downloadInit();
    }
	
    /**
     * Writes a server item into the book database for the current user and into the ShelfManager
     * store; a null item or context does nothing.
     */
    public static void addBookToShelf(Context context, ListItemInfo item) {
		BookDataHelper bookDataHelper = new BookDataHelper();
    	String tagName="";
		if(item!=null&&context!=null){
			// Sort ids of 1 or less get a fixed default tag; others take the name of the local
			// folder whose server id matches.
			if(item.sortId<=1){
				tagName="\u672a\u5206\u7c7b";
			}else{
				tagName = bookDataHelper.getFolderNameByServerId(context, item.sortId);
			}
			
			// The book id is resourceId unless that is the empty string, in which case the uuid is
			// used; addDownloadRecord and processServerRecords use the same rule.
			String targetId = "".equals(item.localPath) ? item.summary : item.localPath;
			String name = CloudSyncManager.getFileNameFromPath(item.title);
			BookEntry entry = new BookEntry();
			entry.bookId = targetId;
			entry.name = name;
			entry.author=context.getResources().getString(R.string.str_common_anonymous);
			entry.bookStatus = item.category;
			entry.cover = "";
			entry.summary = "";
			entry.bookType = 0;
			entry.url = item.url;
			// Items whose origin is favor get the fixed date 10; every other item keeps the server
			// cDate.
			entry.date = "favor".equals(entry.bookStatus) ? 10L : item.lastModified;
			// substring(0,1) needs a non-empty sort key. Its first character, upper-cased, becomes
			// sortLetter when it is A to Z and # otherwise; for example, a key starting with q
			// gives Q, and one starting with 3 gives #.
			entry.category = BookIdUtil.getSortKey(entry.name, 100);
			String sortLetter = entry.category.substring(0,1).toUpperCase();
			if(sortLetter.matches("[A-Z]")){
				entry.sortLetter = sortLetter.toUpperCase();
			}else{
				entry.sortLetter = "#";
			}
			entry.sortType = 0;
			entry.icon = item.ext;
			
			entry.sortId = item.sortId;
			entry.size = item.size;
			entry.tag=tagName;
			entry.publisher="";
			bookDataHelper.insertBook(context, UserManager.getUSER(), entry);
			
			ShelfManager.getInstance(context).addToStore(entry);
		}
    }
    
    
    
    /**
     * Updates the stored icon from ext and fetches the imported entry again by url; nothing is
     * deleted.
     */
    private void refreshBook(ListItemInfo item) {
        BookDataHelper bookHelper = new  BookDataHelper();
        bookHelper.updateBookIcon(mContext,item.ext, item.summary,UserManager.getUSER());
        ShelfManager.getInstance(mContext).fetchAndAddImported(item.url);
	}
    
	/**
	 * Any tag other than 140 counts as upstream. The flag is set only while processServerRecords
	 * runs, and isSyncing reports it.
	 */
	final void syncList(List<ListItemInfo> infos, int version, int tag) {
        if(140==tag){
        	syncing140 = true;
        }else{
        	syncing147 = true;
        }
        
        processServerRecords(infos, version);
        
        if(140==tag){
        	syncing140 = false;
        }else{
        	syncing147 = false;
        }
    }
    
    /**
     * With checkSynced set, the folder is inserted only if isSortSynced succeeds. Returns false if that
     * bookkeeping fails or insertFolder returns null.
     */
    private boolean recordSort(Context context,String sourcePath, int sourceId, boolean checkSynced) {
    	boolean isRecordSuc = true;
    	BookDataHelper bookDataHelper = new BookDataHelper();
        if(checkSynced) {
            if(isSortSynced(context, sourcePath)){
            	BookGroup folder = new BookGroup();
            	// createDate is the current epoch time in milliseconds, stored as a decimal
            	// string.
            	folder.createDate = System.currentTimeMillis() + "";
            	folder.name = sourcePath;
            	folder.serverId = sourceId;
            	folder.userId=UserManager.getUSER();
    			if(bookDataHelper.insertFolder(context, folder) == null) {
    				isRecordSuc = false;
    			}
        	}else{
        		isRecordSuc = false;
        	}
        }else {
        	BookGroup folder = new BookGroup();
        	folder.createDate = System.currentTimeMillis() + "";
        	folder.name = sourcePath;
        	folder.serverId = sourceId;
        	folder.userId=UserManager.getUSER();
			if(bookDataHelper.insertFolder(context, folder) == null) {
				isRecordSuc = false;
			}
        }
        return isRecordSuc;
    }
    
    /**
     * Queries the database for one pending row by resId and returns its action column, or null
     * when there is no row.
     */
    private String getActionByResId(String resId) {
    	String act = null;
    	ResourceInfo record = getLocalRecord(resId);
    	if (record != null) {
    		act = record.author;
    	}
    	return act;
    }
    
    /**
     * Unlike getActionByResId, this scans the cached localRecords instead of the database, so it
     * only sees actions loaded by the last upload build; a null or empty cache gives null.
     */
    private String getActionByResource(String source) {
    	if (source != null && localRecords != null && !localRecords.isEmpty()) {
    		for (ResourceInfo item : localRecords) {
    			if (source.equals(item.localPath)) {
    				return item.author;
    			}
    		}
    	}
    	return null;
    }
    
  /**
   * Returns the text after the last backslash and strips trailing backslashes by recursion. For
   * example, a\b\c.txt gives c.txt and a\b\ gives b; a path with no backslash comes back
   * unchanged, and null gives null.
   */
  private static String getFileNameFromPath(final String path) {
    	String name = null;
    	if (path != null) {
    		int startIndex = path.indexOf("\\");
    		if(startIndex==-1){
    			name = path;
    		}else{
    			if(path.endsWith("\\")){
    				name = path.substring(0, path.length()-1);
    				name = getFileNameFromPath(name);
    			}else{
    				name = path.substring(path.lastIndexOf("\\")+1);
    			}
    		}
    	}
    	return name;
    }
  
  /**
   * True when a book with this id is stored for the current user.
   */
  private boolean hasBookRecord(String bookId) {
  	BookDataHelper bookDataHelper = new BookDataHelper();
	BookEntry	entry = bookDataHelper.getBookByIdAndUser(mContext, bookId, UserManager.getUSER());
	return entry!=null;
  }
  
  private boolean hasBookRecordCheck(String bookId) {
  	BookDataHelper bookDataHelper = new BookDataHelper();
	BookEntry	entry = bookDataHelper.getBookByIdAndUser(mContext, bookId, UserManager.getUSER());
	return entry!=null;
  }
    
    /**
     * Links the book id to its pic URL in CloudDatabase; an item with a null or empty pic URL adds
     * no link.
     */
    private void addDownloadRecord(ListItemInfo info) {
        LinkInfo item = new LinkInfo();
        item.label = "".equals(info.localPath) ? info.summary : info.localPath;
        item.url = info.ext;
        if(item.url!=null&&!item.url.equals("")){
        	CloudDatabase.getInstance().addLink(item);
        }
    }
    
    /**
     * Reads every pending action row, mapping resId to localPath, action to author, sortName to
     * coverUrl and path to description. On any error it keeps the rows read so far, so the result
     * is never null; the cursor is closed in finally.
     */
    private List<ResourceInfo> loadLocalRecords() {
    	List<ResourceInfo> infoList = new ArrayList<ResourceInfo>();
		Cursor cursor = null;
		try {
			cursor = CloudDatabase.getInstance().queryResources();
			while (cursor != null && cursor.moveToNext()) {
				ResourceInfo info = new ResourceInfo();
				info.localPath = cursor.getString(cursor.getColumnIndexOrThrow("resId"));
				info.resourceName = cursor.getString(cursor.getColumnIndexOrThrow("resName"));
				info.author = cursor.getString(cursor.getColumnIndexOrThrow("action"));
				info.sortId = cursor.getInt(cursor.getColumnIndexOrThrow("sortId"));
				info.coverUrl = cursor.getString(cursor.getColumnIndexOrThrow("sortName"));
				info.description = cursor.getString(cursor.getColumnIndexOrThrow("path"));
				infoList.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close(); 
			}
		}
    	return infoList;
    }
    
    /**
     * The shelf store entry goes first, then the database row and the chapters for the current
     * user.
     */
    private void deleteFile(String bookId) {
        ShelfManager.getInstance(mContext).removeBook(bookId);
    	BookDataHelper bookDataHelper = new BookDataHelper();
        bookDataHelper.deleteBook(mContext, bookId, UserManager.getUSER());
        bookDataHelper.deleteChapters(mContext, bookId, UserManager.getUSER());
    }
  
	private void downloadInit() {
		// The manager is bound to this app's content resolver and package name, and DownloadHelper
		// wraps it.
		mDownloadManager = new DownloadManager(mContext.getContentResolver(), mContext.getPackageName());
		downloadUtil = new DownloadHelper(mDownloadManager);
	}
    
    private void processServerRecords(List<ListItemInfo> list, int version) {
  		// A null list, as parseServerResponse returns for a null response, applies nothing and
  		// leaves versions untouched.
  		if(list==null){
  			return;
  		}
    	CloudUtils utils = new CloudUtils();
    	String targetId;
    	int size = list.size();
        for (int i=0;i<size;i++) {
        	ListItemInfo item = list.get(i);
            //更新分组
            if(item.coverUrl!=null&&!item.coverUrl.equals("")){
            	if(!new BookDataHelper().folderExists(mContext, item.coverUrl)){
            		recordSort(mContext, item.coverUrl, item.sortId, false);
            	}
            }
            targetId = "".equals(item.localPath) ? item.summary : item.localPath;
            // status comes from isdelete, and 1 means the server deleted the book. The deletion is
            // skipped while a local add is pending in the database or a local del is in the cached
            // localRecords, so pending local actions win over the server.
            if (1 == item.status) {
            	if ("add".equals(getActionByResId(targetId)) ||
            			"del".equals(getActionByResource(targetId))) {
            		continue;
            	}
                deleteFile(targetId);
                // Ids that contain a hyphen use another bookmark key: for a .umd url, an id built
                // from the file name and size by AppConfig.buildUmdId; otherwise the url itself.
                if(targetId.contains("-")){
                	String property = item.url.toLowerCase().endsWith(".umd")
                			? AppConfig.buildUmdId(getFileNameFromPath(item.title), item.size) : item.url;
                	utils.deleteBookmark(property, mContext);
                }else{
                	utils.deleteBookmark(targetId, mContext);
                }
                
                BookUrlStore.getInstance().removeUrl(item.url);
            } else {
            	// A book missing locally is added to the shelf, gets a download link, and sets
            	// shelfSearchTag.
            	if (!hasBookRecord(targetId)) {
					addBookToShelf(mContext, item);
					addDownloadRecord(item);
					TagFlags.setFlag(TagFlags.shelfSearchTag,true);
            	} else {
					if(!hasBookRecordCheck(targetId)){
						refreshBook(item);
						addDownloadRecord(item);
					}
                	if("buy".equals(item.category)){//购买的
                		BookInfo book = buildBookInfo(mContext, targetId);
                		if(book!=null && "favor".equals(book.bookStatus)){//之前已收藏
                				// category is buy at this point, so the stored status moves from
                				// favor to buy.
                				markFavor(targetId, item.category);
                		}
                	}
				}
            }
            // Every item not skipped by continue advances its sort to the reply version and loses
            // its pending row, so that row is not sent again.
            CloudDatabase.getInstance().updateSortVersion(item.sortId, version);
            CloudDatabase.getInstance().deleteResource(targetId);
        }
    }
    
    /**
     * Emits one sortId and cliSynVersion pair for each non-import record, with -1 when
     * ShelfMenuSync has no version for the sort. Records sharing a sortId each add their own pair.
     * The list is first handed to ListSorter keyed on getSortId. A null list gives an empty array.
     */
    private String buildSyncParamJson(List<ResourceInfo> list) {
    	JSONArray jArray = new JSONArray();
        if(list!=null){
        	new ListSorter<ResourceInfo>().sortByField(list, "getSortId", null);
        	ShelfMenuSync shelfMenuSync = new ShelfMenuSync(mContext);
            for (ResourceInfo item : list) {
            	int version = -1;
            	if(!"import".equals(item.author)){
            		int sortId = item.sortId;
            		
    				JSONObject jsonObject = new JSONObject();
    				try {
    					jsonObject.put("sortId", item.sortId);
    					version = shelfMenuSync.getVersionOrDefault(item.sortId, -1);
    					jsonObject.put("cliSynVersion", version);
    					jArray.put(jsonObject);
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
            	}
            }
        }
        return jArray.toString();
    }
    
    /**
     * Emits one entry per non-import record: resourceId from localPath, act from the action
     * column, resourceName, sortId, and sortName from coverUrl. org.json drops a key whose value
     * is null; a null list gives an empty array.
     */
    private String buildActionsJson(List<ResourceInfo> list) {
    	JSONArray jArray = new JSONArray();
        if(list!=null){
            for (ResourceInfo item : list) {
            	if(!"import".equals(item.author)){
    				JSONObject jsonObject = new JSONObject();
    				try {
    					jsonObject.put("resourceId", item.localPath);
    					jsonObject.put("act", item.author);
    					jsonObject.put("resourceName", item.resourceName);
    					jsonObject.put("sortId", item.sortId);
    					jsonObject.put("sortName", item.coverUrl);
    					jArray.put(jsonObject);
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
            	}
            }
        }
        return jArray.toString();
    }
	
    /**
     * Copies the stored entry for the current user and adds its download state; returns null when
     * the book is not stored.
     */
    private BookInfo buildBookInfo(Context context, String bookId) {
    	BookDataHelper dataHelper = new BookDataHelper();
    	BookEntry entry=dataHelper.getBookById(context, bookId, UserManager.getUSER());
		if(entry == null) {
			return null;
		}
		
		BookInfo bookInfo = new BookInfo();
		bookInfo.bookId = entry.bookId;
		bookInfo.name = entry.name;
		bookInfo.author = entry.author;
		bookInfo.bookStatus = entry.bookStatus;
		bookInfo.bookType = entry.bookType;
		bookInfo.downloadState = BookDownLoadUtil.getDownloadState(bookId);
		return bookInfo;
    }
    
    /**
     * A pending del for this folder name is removed, and the result of that removal is returned. A
     * pending add counts as synced. With neither pending, an add action is recorded through
     * ShelfMenuSync and its result is returned. A null or empty name gives false.
     */
    private boolean isSortSynced(Context context,String source) {
		boolean isSynced = false;
		if (source != null && !source.equals("")) {
			ShelfMenuSync shelfMenuSync = new ShelfMenuSync(context);
			if (CloudDatabase.getInstance().hasAction(source, "del")) {
				isSynced = CloudDatabase.getInstance().removeAction(source, "del");
			} else if(CloudDatabase.getInstance().hasAction(source, "add")){
				isSynced = true;
			} else {
				isSynced = shelfMenuSync.updateLocalAction(source, "add");
			}
		}
    	return isSynced;
    }
    
	private void markFavor(String bookId, String category) {
		new BookDataHelper().updateBookStatus(mContext, category, bookId, UserManager.getUSER());
	}
    
	/**
	 * Each data element maps uuid to summary, origin to category, resourceId to localPath, pic to
	 * ext, isdelete to status, sortName to coverUrl, cDate to lastModified and length to size.
	 * sortName and length are optional, defaulting to an empty string and 0. Any other missing key
	 * ends parsing silently and keeps the items read so far.
	 */
	public List<ListItemInfo> parseServerResponse(String response) {
    	if(response == null) {
    		return null;
    	}
    	
    	List<ListItemInfo> list = new ArrayList<ListItemInfo>();
    	// Reset before parsing, so a reply that fails before flag is read counts as unsuccessful;
    	// in that case serverSynVersion keeps its previous value.
    	syncFlag = 0;
    	try {
            JSONObject json = new JSONObject(response);
            int flag = json.getInt("flag");
            serverSynVersion = json.getInt("serSynVersion");
            syncFlag = flag;
            JSONArray jsonArray = json.getJSONArray("data");
            int length = jsonArray.length();
            for (int i=0;i<length;i++) {
                JSONObject jo= jsonArray.getJSONObject(i);
                ListItemInfo item = new ListItemInfo();
                item.summary = jo.getString("uuid");
                item.category = jo.getString("origin");
                item.title = jo.getString("title");
                item.url = jo.getString("url");
                item.localPath=jo.getString("resourceId");
                item.ext = jo.getString("pic");
                item.status = jo.getInt("isdelete");
                item.sortId=jo.getInt("sortId");
                item.coverUrl=jo.optString("sortName");
                item.lastModified = jo.getLong("cDate");
                item.size = jo.optLong("length");
                list.add(item);
            }
    	}catch(JSONException e){
    	}
    	
    	return list;
    }

	/**
	 * Reads the first pending row for this resId but not its sortName, so coverUrl stays unset.
	 * Returns null for a null id, when there is no row, or on any error.
	 */
	public ResourceInfo getLocalRecord(String bookId) {
		ResourceInfo item = null;
		if (bookId != null) {
			Cursor cursor = null;
			try {
				cursor = CloudDatabase.getInstance().queryResource(bookId);
				if(cursor != null && cursor.moveToFirst()) {
					item = new ResourceInfo();
					item.localPath = cursor.getString(cursor.getColumnIndexOrThrow("resId"));
					item.resourceName = cursor.getString(cursor.getColumnIndexOrThrow("resName"));
					item.author = cursor.getString(cursor.getColumnIndexOrThrow("action"));
					item.sortId = cursor.getInt(cursor.getColumnIndexOrThrow("sortId"));
					item.description=cursor.getString(cursor.getColumnIndexOrThrow("path"));
					cursor.close();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor != null) {
					cursor.close(); 
				}
			}
		}
		return item;
	}
    
    /**
     * Returns true only for a non-null response whose flag is 1. The sync version is stored before
     * any item is applied. With async set, the items are applied on a ClientSyncThread after this
     * returns.
     */
    public boolean startDownSync(String response, Handler callbackHandler, boolean async) {
    	boolean process = false;
    	if(response != null) {
            CloudUtils.logInfo("下行：" + response);
            this.callbackHandler = callbackHandler;
            
            List<ListItemInfo> items = parseServerResponse(response);
            if(1 == syncFlag) {
            	CloudDatabase.getInstance().setSyncVersion(serverSynVersion);
            	if(async){
                	new ClientSyncThread(this, items).start();
            	}else{
            		syncList(items, serverSynVersion, 140);
            	}
            	process = true;
            }
    	}
    	return process;
    }

    /**
     * Handles the reply to a 147 upload and returns true only when its flag is 1. Before the
     * server items are applied, each non-import record in localRecords advances its sort version
     * and loses its pending row, so localRecords must already be loaded.
     */
    public boolean startActionSync(String response, Handler callbackHandler, boolean async) {
    	boolean process = false;
    	if(response != null) {
            CloudUtils.logInfo("下行：" + response);
            this.callbackHandler = callbackHandler;
            
            List<ListItemInfo> items = parseServerResponse(response);
            if(1 == syncFlag) {
        		for (ResourceInfo item : localRecords) {
        			if (!"import".equals(item.author)) {
        				CloudDatabase.getInstance().updateSortVersion(item.sortId, serverSynVersion);
        				CloudDatabase.getInstance().deleteResource(item.localPath);
        			}
        		}
            	if(async){
                	// Those rows are already deleted, so getActionByResId no longer finds their
                	// pending add, but getActionByResource still sees a cached del.
                	new ActionSyncThread(this, items).start();
            	}else{
            		syncList(items, serverSynVersion, 147);
            	}
            	process = true;
            }
    	}
    	return process;
    }

    /**
     * Reloads localRecords and returns form parameters for request 147, with the sort versions as
     * cliSynParam and the pending actions as actions, both JSON array strings.
     */
    public List<NameValuePair> buildUploadParams() {
    	localRecords = loadLocalRecords();
        List<NameValuePair> params = CloudUtils.buildRequestParams(mContext, "147");
        params.add(new BasicNameValuePair("cliSynParam", buildSyncParamJson(localRecords)));
        params.add(new BasicNameValuePair("actions", buildActionsJson(localRecords)));
        return params;
    }
    
    /**
     * Reloads from the database instead of reading localRecords; true when any pending row has an
     * action other than import.
     */
    public boolean hasNonImportRecords() {
    	List<ResourceInfo> list = loadLocalRecords();
    	if(list!=null&&list.size()>0){
    		for(ResourceInfo item : list){
    			if(!"import".equals(item.author)){
    				return true;
    			}
    		}
    	}
    	return false;
    }
    
	/**
	 * Reloads from the database like hasNonImportRecords; true when any pending row has the import
	 * action.
	 */
	public boolean hasImportRecords() {
		List<ResourceInfo> list = loadLocalRecords();
		if (list != null && list.size() > 0) {
			for (ResourceInfo item : list) {
				if ("import".equals(item.author)) {
					return true;
				}
			}
		}
		return false;
	}
    
    
    /**
     * True while syncList is applying items for either tag, whichever thread it runs on.
     */
    public boolean isSyncing() {
    	return syncing140 || syncing147;
    }
    
    /**
     * JSON-body form of buildUploadParams with the same two fields, and it also reloads
     * localRecords. If a put fails, the error is ignored and the object is returned as built so
     * far.
     */
    public String buildSyncRequestJson() {
    	JSONObject jObj = ApiHelper.buildBaseJson("147");
    	localRecords = loadLocalRecords();
        try {
			jObj.put("cliSynParam", buildSyncParamJson(localRecords));
			jObj.put("actions", buildActionsJson(localRecords));
		} catch (Exception e) {
		}
        return jObj.toString();
    }

	/**
	 * Builds the request 140 body: an empty device_token plus, as a string, the lowest client sort
	 * version from ShelfMenuSync.
	 */
	public String getDataString() {
    	JSONObject jObj = ApiHelper.buildBaseJson("140");
        try {
			jObj.put("device_token", "");
			jObj.put("cliSynVersion", "" + new ShelfMenuSync(mContext).getMinVersion());
        } catch (Exception e) {
        		e.printStackTrace();
        }
        return jObj.toString();
	}
}
