/*
 * Syncs locally edited notes with the server. startUpload reads the queued sync actions and sends
 * the first one through uploadNote. Deletes are posted as form parameters, while adds and updates
 * are zipped and handed to the background upload manager. With nothing queued, it either requests
 * the full note list when the sync version is 0 or marks the upload as done. onSyncReply stores
 * the server's sync version and inserts the parsed notes, and the upload fields are the progress
 * state read by polling callers such as NoteUploadRunnable.
 */
package cn.velvinor.webreader.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.service.dulmgr.DulTaskManager;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.webreader.reader.ReaderConfig;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 支持云同步笔记功能
public class NoteSyncManager {

	// 与服务端交互
	private ApiRequest httpClient = null;
	// 上传本地记录到服务器任务管理器
	private DulTaskManager uploadManager = null;
	/**
	 * Created with the constructor's context. This class only dismisses it, in onSyncReply.
	 */
	private WaitingDialog progressDialog = null;

	int uploadIndex = 0;// 跟踪上传序号
	/**
	 * Volatile so that a thread polling isUploadDone sees a value written by another thread.
	 */
	volatile boolean uploadDone = false;// 辅助观察进度
	/**
	 * Set by startUpload when sending the first item throws.
	 */
	boolean uploadFailed = false;// 跟踪是否成功结束
	
	ArrayList<NoteItem> pendingNotes = null;
	/**
	 * One slot per pending note. It is recreated, with every slot null, each time an upload
	 * starts.
	 */
	Boolean[] uploadResults = null; 
	Handler handler = new NoteSyncHandler(this);
	public NoteSyncManager(Context ctx) {
		uploadManager = DulTaskManager.getInstance(ReadingJoyApp.appInstance);
		httpClient = new ApiRequest(ReadingJoyApp.appInstance, handler);
		progressDialog = WaitingDialog.createSimple(ctx, "正在上传，请等待");
	}

	// 上传笔记snapshot
	private Map<String, String> buildSyncParams(EditNote bookToSend,String actionType,String syncversionString) {
		// Form fields for the zip upload: base user fields, the sync version, the output option,
		// the snapshot JSON and the html name. htmlPath must be non-null. Stripping the fixed
		// reader directory prefix turns a path under it into a relative name; a path elsewhere is
		// sent unchanged.
		Map<String, String> map = ApiHelper.buildUserMap("194");
		map.put("cliSynVersion", syncversionString);// 客户端版本号
		map.put("option", "toClient");// 输出格式
		map.put("snapshot", noteToJson(bookToSend, actionType));// snapshot
		map.put("htmlName", bookToSend.htmlPath.replace("/sdcard/ReadingjoySwSw/.module/reader/", ""));
		return map;
	}
	
	/**
	 * 按动作类型同步一条笔记：删除直接提交请求，新增或更新打包zip后上传
	 */
	final void uploadNote(NoteItem noteItem,String syncVersion) throws IOException {
		showLog("进入uploadNoteEdit--syncversion:" + syncVersion);
		showLog("进入uploadNoteEdit- noteedit.tostring---:"+noteItem.toString());
		String filename = String.valueOf(noteItem.editNote.clientId);
		EditNote bookToSend = noteItem.editNote;
		String actionType = noteItem.action;
		// action must be non-null. A value other than delete, add or update sends nothing.
		if (actionType.equals("delete")) {
			showLog("进入delete同步方法");
			showLog("打包deleteparam");
			List<NameValuePair> deleteparam = buildSyncPacket(bookToSend,actionType, syncVersion);
			httpClient.post("http://z.reader.example/mobile/serverx/android/5.8", deleteparam,1112);
		}else {
			if (actionType.equals("add") || actionType.equals("update")) { 
				// 打包
				File upLoadFile = NoteSyncDb.exportNoteZip(bookToSend.htmlPath,AppConfig.notesDir, bookToSend.bookId);
				// A missing zip posts message 1112 to the sync handler instead of uploading. This
				// is the same code a delete request uses for its reply.
				if (!upLoadFile.exists()) {
					showLog("zip打包文件 不存在");
					handler.sendEmptyMessage(1112);
					return;
				}
				Map<String, String> textParams = buildSyncParams(bookToSend,actionType,syncVersion);
				Map<String, String> fileParams = new HashMap<String, String>();
				fileParams.put("data", upLoadFile.getAbsolutePath());
				// The built URL is only logged; the upload itself uses textParams.
				showLog("---url---" + buildSyncUrl(bookToSend,actionType));
				uploadManager.addBackgroundTaskLegacy(12, fileParams,"http://z.reader.example/mobile/serverx/android/5.8", textParams,new NoteAdapter(this,filename));
			}
		}
	}

	
	/**
	 * 根据Note编辑内容生成GET请求的URL
	 */
	private String buildSyncUrl(EditNote bookToSend, String actionType) {
		// The sync version is read from storage here rather than passed in, as it is in the other
		// builders.
		String syncversionString = NoteSyncDb.getSyncVersion();
		StringBuilder result = new StringBuilder("http://z.reader.example/mobile/serverx/android/5.8");
		// 公参
		result.append("?cliSynVersion=" + syncversionString);
		JSONObject params = ApiHelper.buildBaseJson("194");
		String query = "";
		try {
			query = toQueryString(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		result.append("&htmlName=" + bookToSend.htmlPath.replace("/sdcard/ReadingjoySwSw/.module/reader/", ""));
		// Each field from toQueryString starts with &, so the query can follow the previous field
		// directly. On a JSON failure the base fields are left out.
		result.append(query);// 公参
		result.append("&option=toClient");// 输出格式
		result.append("&snapshot=" + noteToJson(bookToSend,actionType));
		return result.toString();
	}
	
	/**
	 * Same fields as buildSyncParams, as name-value pairs for a form post and without the html
	 * name.
	 */
	private List<NameValuePair> buildSyncPacket(EditNote bookToSend,String actionType,String syncversionString) {
		List<NameValuePair> result = ApiHelper.buildBaseParams("194");
		result.add(new BasicNameValuePair("cliSynVersion", syncversionString));// 客户端版本号
		result.add(new BasicNameValuePair("option", "toClient"));// 输出格式
		result.add(new BasicNameValuePair("snapshot", noteToJson(bookToSend, actionType)));// snapshot
		showLog("packet param 2");
		return result;
	}

	private String noteToJson(EditNote note,String actionType) {
		showLog("note2json---"+note.toString());
		JSONObject noteJson = new JSONObject();
		if(note == null)
		{
			return "";
		}else {
			try {
				// 删除时snapshotId为空，则返回""
				if ("delete".equals(actionType)&& (note.serverId == null || "".equals(note.serverId))) {
					return "";
				}
				// Delete and update address the server's snapshot id. An add sends the client id,
				// which also goes out as clientUUID.
				if(actionType.equals("delete") || actionType.equals("update"))
				{   // 如果删除或更新，设置为snapshotid
					noteJson.put("id", note.serverId);
				}
				else
				{
					noteJson.put("id", note.clientId);
				}
				noteJson.put("resourceId", note.bookId);
				noteJson.put("resourceName", note.bookName);
				noteJson.put("clientUUID", note.clientId);
				noteJson.put("action", actionType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// After a failed put, the partly filled object is still returned.
			return noteJson.toString();
		}
	}

	/**
	 * 转换书List为JSON数组
	 */
	private String booksToJson(List<ReaderConfig> books) throws JSONException {
		// Each book becomes an object with resourceName and resourceId. A null or empty list gives
		// the text [].
		JSONArray result = new JSONArray();

		if (books == null || books.size() <= 0) {
			return result.toString();
		}

		for (ReaderConfig book : books) {
			JSONObject bookJson = new JSONObject();
			bookJson.put("resourceName", book.getBookName());
			bookJson.put("resourceId", book.getBookId());
			result.put(bookJson);
		}
		return result.toString();
	}

	final void showLog(String message) {
	}

	/**
	 * Builds &key=value for each non-empty field; for example, a=1 with b empty gives &a=1. Key
	 * order follows the JSON object's iteration.
	 */
	private String toQueryString(JSONObject params) throws JSONException {
		StringBuilder result = new StringBuilder();

		Iterator<String> keys = params.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// 过滤空值参数
			String value = params.getString(key);
			if (value == null || "".equals(value)) {
				continue;
			}
			result.append("&" + key + "=" + value);
		}

		return result.toString();
	}
	// 首次同步请求参数：公参 + cliSynVersion为0
	private List<NameValuePair> buildInitialParams() {
		List<NameValuePair> result = ApiHelper.buildBaseParams("194");
		result.add(new BasicNameValuePair("cliSynVersion", "0"));// 客户端版本号
		return result;
	}

	// 请求记录结构   参数应该是：books//数组json  snapShots//嵌套json  email
	public List<NameValuePair> buildUploadParams(List<ReaderConfig> bookList, StringBuilder snapShots, String email) {
		// A JSON failure on the books list drops the books field but keeps the snapshots and the
		// email. snapShots must be non-null.
		List<NameValuePair> result = ApiHelper.buildBaseParams("196");
		// 本地用于记录的Book对象不是与服务器交互用的,需要手动转换成Json数组
		try {
			result.add(new BasicNameValuePair("books", booksToJson(bookList)));// Book//数组json
		} catch (JSONException e) {
			e.printStackTrace();
		}
		result.add(new BasicNameValuePair("snapShots", snapShots.toString()));// 笔记数据
		result.add(new BasicNameValuePair("email", email));// 账号
		return result;
	}

	// 观察MessageHandler消息队列的处理结果
	public void onSyncReply(Message msg) {
		// Only replies with arg1 equal to 1 and a body are handled. The version comes from the
		// first snapshot entry, so an empty array throws, and the exception path only dismisses
		// the dialog.
		try {
			Log.i("syncnote","进入sync note回调  "+" mag.arg1="+msg.arg1);
			if (msg.arg1 == 1&&msg.obj != null) {
				String json = msg.obj.toString();
				JSONObject	jsonObject = new JSONObject(json);
				JSONArray jsonArray = jsonObject.getJSONArray("snapshot");
				String serverVersion = jsonArray.getJSONObject(0).getString("cliSynVersion");
				// 把新从服务器拉下来的版本号存到本地
				NoteSyncDb.saveSyncVersion(serverVersion);
				Log.i("syncnote","msg---json--"+json);
				Log.i("syncnote","msg---INITAL--"+jsonObject.getString("msg"));
				// parseSnapshot parses the body again and may raise the stored version further,
				// entry by entry.
				List<EditNote> newNotes = parseSnapshot(json); 
				// 刷新本地笔记表
				 boolean inserted = NoteSyncDb.insertNotes(newNotes);
				// The dialog stays up when the insert returns false.
				if (inserted) {
					progressDialog.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.dismiss();
		}
	}

	/**
	 * 解析同步返回结果snapshot
	 */
	public List<EditNote> parseSnapshot(String json) {
		// Entries with action delete are skipped before any other field is read. Each kept entry
		// is marked uploaded with state 1 and gets no html path, so tapping it in the list
		// downloads the note.
		List<EditNote> notes = new ArrayList<EditNote>();
		
		try {
			JSONObject jsonObject = new JSONObject(json);
			//  提取[] array
			JSONArray jsonArray = jsonObject.getJSONArray("snapshot");
			for (int i = 0; i < jsonArray.length(); i++) {
				EditNote item = new EditNote();
				JSONObject j_item = (JSONObject) jsonArray.opt(i);
				showLog("-----sync inital ---"+i+"---"+j_item.toString());
				String action = j_item.getString("action");
				if(action!=null&&action.equals("delete"))
				{
					continue;
				}
				// 额外 解析server version
				Integer serverVersion = Integer.valueOf(j_item.getString("cliSynVersion"));
				// Keeps the stored version at the highest value seen, compared as integers. For
				// example, a stored 5 followed by entries 7 and then 6 leaves 7.
				if(Integer.valueOf(NoteSyncDb.getSyncVersion()).intValue()<serverVersion.intValue())
				{
					NoteSyncDb.saveSyncVersion(serverVersion.toString());
				}
				// 方便数据库存储操作
				item.bookId = j_item.getString("resourceId");// BookId
				item.bookName = j_item.getString("resourceName");// BookName
				item.snapshotUrl = j_item.getString("snapshotUrl");// SnapshotUrl
				item.serverId = j_item.getString("snapshotId");// snapshot Id
				item.clientId = j_item.getString("clientUUID");// clientId
				item.uploadState = "1";
				try {
					// 创建时间转long
					item.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(j_item.getString("cdate")).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				notes.add(item);	
			}
		} catch (JSONException e) {
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
		// A JSON error ends parsing, and the entries collected so far are returned.
		return notes;
	}
	
	// 从列表拿出要同步的笔记动作，从第一个开始上传
	public void startUpload() {
		// The cast requires the store to return an ArrayList.
		pendingNotes = (ArrayList<NoteItem>) NoteSyncDb.getAllSyncActions();
		if (pendingNotes == null || pendingNotes.size()<=0) {
			// 第一次
			if(NoteSyncDb.getSyncVersion().equals("0"))//判断是不是第一次上传
			{
				httpClient.post("http://z.reader.example/mobile/serverx/android/5.8", buildInitialParams(),0);
			}
			else
			{
				uploadDone = true;
			}
		}else {
			uploadDone = false;
			// 回调需要
			uploadIndex = 0;
			uploadResults = new Boolean[pendingNotes.size()];
			NoteItem item = pendingNotes.get(0);
			try {
				showLog("for upload simple  "+item.toString());
				// An entry without an edited note posts 1112 to the handler without sending a
				// request, the same code a delete reply uses.
				if(item.editNote != null)
				{
					uploadNote(item, NoteSyncDb.getSyncVersion());
				}
				else
				{
					//直接结束
					handler.sendEmptyMessage(1112);
				}
			} catch (Exception e) {
				e.printStackTrace();
				uploadFailed = true;
				uploadDone = true;
			}
		}
	}
	
	public boolean isUploadDone() {
		return uploadDone;
	}
	
	public boolean isUploadFailed() {
		return uploadFailed;
	}
	
	// 笔记统计
	public void reportStatistics(String bookId,String bookTitle,String isLocal)
	{
		// Sends a statistics GET for one book with request code 1116 on the shared handler. Only
		// the book title is URL-encoded.
		ApiRequest apiRequest = new ApiRequest(ReadingJoyApp.appInstance, handler);
		String counter = "com.readingjoy.reader.book.note";
		String url = "http://s.reader.example/mobile/reader/statistics" + "?counter_id=" + counter + "&book_id=" + bookId + "&book_name="
		+ Uri.encode(bookTitle) + "&is_local=" + isLocal + "&" + ApiHelper.buildQueryString(ReadingJoyApp.appInstance, null);
		apiRequest.get(url, 1116);
	}
	
}
