/*
 * Shows one book's reading notes in a WebView page and lets the user edit them, toggle chapter
 * titles, save the notes as a picture or share them. onCreate reads the book and edit arguments,
 * onCreateView inflates and binds the views, and onViewCreated builds the WebViewMgr before
 * connect loads the page, so every later JavaScript call has a page to reach. Page requests are
 * answered through callReturn, for example getDetailedNotes, which turns the book's notes from the
 * local database into JSON. The picture and share paths share the sharing and picGenerating flags:
 * the page's body html is saved with its images under the snapshot directory, zipped and uploaded,
 * or handed to the share screen. The editing flag decides whether closing asks to save first.
 */
package cn.velvinor.ui.member.note;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.reader.ReaderNote;
import cn.velvinor.provider.book.EditNoteDbHelper;
import cn.velvinor.provider.book.LocalBookmarkProvider;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.webreader.menu.BrightnessUtil;
import cn.velvinor.webreader.reader.ReaderMarkType;
import cn.velvinor.webreader.ui.NotePicHelper;
import cn.velvinor.share.ShareFragment;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.picture.saver.task.ImageSaveTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteDetailFragment extends BaseFragment implements View.OnClickListener { 
    
	/**
	 * Public static flag; the code shown here never reads or writes it.
	 */
	public static boolean sDetailVisible = false;
    private WaitingDialog loadingDialog;   

    
    private TextView bookNameView;  //书名    
    private FrameLayout titleLayout;//标题栏
    private TextView titleView;
    private TextView editButton;
    private TextView hideButton;
    private TextView picButton;
    private TextView shareButton;
    private ImageView closeButton;
    private FrameLayout closeLayout;
    
    WebView noteWebView;
    
    /**
     * Set while a picture is being produced; the picture and share buttons refuse a second request
     * until onPicReady or onPicFailed clears it.
     */
    boolean picGenerating = false;

    RelativeLayout loadingLayout;   
    private ImageView loadingProgress;

    FrameLayout menubarLayout;    
    private LinearLayout detailMenu;    

    private FrameLayout footerLayout;
    
    private LinearLayout bgLayout;    
    String bookId = null;   
    String bookName = null;
    /**
     * True means chapter titles are currently shown; the hide button's action depends on it and
     * its value is stored under chapterNameKey.
     */
    private boolean chapterNameHidden = true;   // 是否显示章节标题
    private String chapterNameKey = "noteShowCapter";
    /**
     * Decides whether the edit button saves or starts editing, and whether closing first offers to
     * save.
     */
    boolean editing = false;     // 是否是编辑状态

    private WebViewMgr webViewMgr;  
    
    private TextView uploadText;
    private TextView manageText;
    //判断是在笔记列表中还是在书城的笔记列表中
    boolean isFromBookCity = false;
    //是否是编辑的笔记
    boolean isEditNote = false;
    
    //是否分享笔记，生成笔记图片后跳转到分享界面
    private boolean sharing = false;    
    //编辑的笔记的唯一标识
    int editId;
    //分享笔记的快照路径
    String sharePicUrl;
    //屏幕高度
    int height = ReadingJoyApp.appInstance.getResources().getDisplayMetrics().heightPixels;
	String editHtmlPath;
    float downY;
    
    /**
     * Message codes sent through handler; onSnapshotHtml sends STATE_NONE when there is nothing to
     * process and START when picture generation begins.
     */
    boolean busy = false;
    
    private final int STATE_NONE=0;
    private final  int START=1;
   private final int SUCCESS=2;
   private final  int STATE_FAILED=3;

    Handler handler = new PresenterHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Also read here: an edit session passes an existing note's id and its saved html path,
        // which connect loads instead of the normal notes page.
        getHostActivity().getWindow().setSoftInputMode(18);
        Bundle args = getArguments();
        if (args != null) {
        	bookId = args.getString("bookid");
        	bookName = args.getString("bookName");
        	isEditNote = args.getBoolean("isEidtNote",false);
        	// isFromBookCityFlag returns true in every case, so isFromBookCity is always true
        	// after this line.
        	isFromBookCity = isFromBookCityFlag();
        	if (isEditNote) {
        		editId = args.getInt("editId");
        		editHtmlPath = args.getString("editHtmlPath");
        	}
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
 
        // Sets up the views before anything else, because the pressed-state background, brightness
        // and listeners below all need the inflated layout.
        View fragmentView = inflater.inflate(R.layout.webreader_activity_note, container,false);
        initViews(fragmentView);
        StateListDrawable sd = createStateDrawable();
        closeLayout.setBackgroundDrawable(sd);
        
        // Applies the reader's custom brightness only when the user has turned it on, so the note
        // page matches the reading screen.
        if (BrightnessUtil.isCustomLightEnabled()) {
        	BrightnessUtil.setBrightness(BrightnessUtil.getLightValue(), activity);
        }                
        titleView.setTextColor(getHostActivity().getResources().getColor(R.color.theme_text_common_title1));
        noteWebView.setVisibility(View.VISIBLE);
        
        bindClickListeners(fragmentView);

        observeLayout();
        
        return fragmentView;
    }

    private void bindClickListeners(View fragmentView) {
    	// A touch listener on the root view, so touches on the fragment itself do not pass through
    	// to the screen underneath.
    	fragmentView.setOnTouchListener(new TouchBlocker(this));

        editButton.setOnClickListener(this);   
        hideButton.setOnClickListener(this);   
        picButton.setOnClickListener(this);
        shareButton.setOnClickListener(this); 
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
    	// Asks the note list fragment, if it is still in the activity, to reload so any edit made
    	// here appears when the user returns.
    	Fragment fragment = activity.getFragment("fragment_member_note_list");
    	if (fragment != null && fragment instanceof NoteFragment) {
    		NoteFragment noteListFragment = (NoteFragment)fragment;
    		noteListFragment.reloadNotes();
    	}
        // Resets the window's soft input mode that onCreate changed and hides the keyboard if any
        // view still has focus.
        getHostActivity().getWindow().setSoftInputMode(50);
        if (activity.getCurrentFocus() != null) ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The manager must exist before connect, because connect loads every page through it.
        initWebViewMgr();

        connect();
    }

    private void initViews(View fragmentView) {        
        bgLayout = (LinearLayout)fragmentView.findViewById(R.id.bg_layout);        
        noteWebView = (WebView)fragmentView.findViewById(R.id.noteWebView);
        closeLayout = (FrameLayout)fragmentView. findViewById(R.id.close_layout);        
        footerLayout = (FrameLayout)fragmentView. findViewById(R.id.layout_footer);
        bookNameView = (TextView)fragmentView.findViewById(R.id.bookname);
        titleLayout = (FrameLayout)fragmentView.findViewById(R.id.title_layout);
        titleView = (TextView)fragmentView.findViewById(R.id.title_textview);
        menubarLayout = (FrameLayout)fragmentView.findViewById(R.id.note_menubar_layout);
        detailMenu = (LinearLayout)fragmentView.findViewById(R.id.note_detail_menu);
        titleLayout.setBackgroundResource(R.drawable.title_layout_bg);
        editButton = (TextView)fragmentView.findViewById(R.id.note_deta_edit);        
        hideButton = (TextView)fragmentView.findViewById(R.id.note_deta_hide);                
        picButton = (TextView)fragmentView.findViewById(R.id.note_deta_pic);         
        shareButton = (TextView)fragmentView.findViewById(R.id.note_deta_share);                           
        closeButton = (ImageView)fragmentView.findViewById(R.id.note_deta_close);                           
        uploadText = (TextView)fragmentView.findViewById(R.id.note_tv_upload);                           
        manageText = (TextView)fragmentView.findViewById(R.id.note_tv_manage);
        
        loadingProgress = (ImageView)fragmentView.findViewById(R.id.pro_loading);
        loadingLayout = (RelativeLayout)fragmentView.findViewById(R.id.note_loading_layout);
        
        // A colour whose alpha byte is zero, so the WebView is transparent and bgLayout shows
        // behind the note page.
        noteWebView.setBackgroundColor(0x00ffffff);
        titleView.setText("阅读笔记");
        menubarLayout.setVisibility(View.VISIBLE);
        detailMenu.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.GONE);
        bookNameView.setVisibility(View.GONE);
        uploadText.setVisibility(View.GONE);
        manageText.setVisibility(View.GONE);
        // Below Ice Cream Sandwich the edit button and the divider line next to it are removed, so
        // editing cannot start on those devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){   
        	editButton.setVisibility(View.GONE);
            View lineView = fragmentView.findViewById(R.id.note_deta_line);
            lineView.setVisibility(View.GONE); 
        }
    }

    public void showLog(String msg){
    	Log.i("layout_debug", msg);
    }

    /*****
     * 发送快照Html至Service
     *****/
    private void postSnapshot(String htmlPath,String imagePath,String zipPath,
            Map<String, String> uploadFiles, String url, Map<String, String> params) {
    	
    	if(activity!=null){
    		// Posted to the UI thread because onSnapshotHtml may run off it; nothing is posted
    		// once the fragment has no activity.
    		activity.runOnUiThread(new SnapshotUploadTask(this, uploadFiles, url, params, zipPath, htmlPath,imagePath));
     }

    }
    
    private void initWebViewMgr() {
        webViewMgr = new WebViewMgr(noteWebView, new WebViewCallback(this));
    }
    
    //加载相关编辑资源文件
    private void connect() {

        // The dialog is only created here; startPicGeneration shows a fresh one when sharing, and
        // loadingLayout acts as the visible spinner during the first load.
        this.loadingDialog = WaitingDialog.createSimple(activity, "载入中，请稍候...");
        String url = AppConfig.notesUrl;
        // Edit sessions open the saved html file directly; otherwise the configured notes url is
        // used only when it does not contain the app's package name and notes.html exists in
        // notesDir, and the page bundled in assets is the fallback.
        if (isEditNote) {
        	webViewMgr.loadUrl("file:///"+editHtmlPath);
        } else {
	        if(!url.contains("com.iyd.reader.ReadingJoySWSW.junbo")&&new File(AppConfig.notesDir+"notes.html").exists()){
	            webViewMgr.loadUrl(url);
	        }else{
	            webViewMgr.loadUrl("file:///android_asset/webreader/note/notes.html");
	        }
        }
        
        // The spinner stays up until showWebView hides loadingLayout.
        this.loadingLayout.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.loading_anim);
        LinearInterpolator interpolator = new LinearInterpolator();
        anim.setInterpolator(interpolator);
        this.loadingProgress.setAnimation(anim);
    }
    
    /**
     * 更新笔记的编辑时间
     * @param noteId 要更新的笔记的id
     * @param updateTime 更新时间
     */
    final int updateEditDate(String noteId,long updateTime){
    	// Writes the new edit time into eidtDate and sets isUpload to the string 2 for the row
    	// whose _id equals noteId; the return value is the number of rows the helper reports as
    	// updated.
    	ContentValues values =new ContentValues();  
    	values.put("eidtDate", updateTime);
    	values.put("isUpload", "2");
        return  EditNoteDbHelper.getInstance().update(values," _id = ?",
                new String[]{noteId});
    }
    
    /**
     * Reads one note from the cursor's current row by column name; the caller must have the cursor
     * positioned on a valid row.
     */
    private ReaderNote cursorToNote(final Cursor cursor)
    {
    	String temp_book_id = cursor.getString(cursor.getColumnIndex("book_id"));
        String temp_book_name = cursor.getString(cursor.getColumnIndex("book_name"));
        String temp_chapter_id = cursor.getString(cursor.getColumnIndex("chapter_id"));
        String temp_chapter_name = cursor.getString(cursor.getColumnIndex("chapter_name"));
        String temp_lable = cursor.getString(cursor.getColumnIndex("_lable"));
        String temp_note = cursor.getString(cursor.getColumnIndex("_note"));
        String temp_note_type = cursor.getString(cursor.getColumnIndex("_note_type"));
        String temp_note_operateid = cursor.getString(cursor.getColumnIndex("_note_operateid"));
        String temp_note_color = cursor.getString(cursor.getColumnIndex("_note_color"));
        int temp_note_start = cursor.getInt(cursor.getColumnIndex("_note_start"));
        int temp_note_end = cursor.getInt(cursor.getColumnIndex("_note_end"));
        String temp_localcreatetime = cursor.getString(cursor.getColumnIndex("localcreatetime"));       
        float temp_percent = cursor.getFloat(cursor.getColumnIndex("_percent"));
        long pointcloudend = cursor.getLong(cursor.getColumnIndex("pointcloudend"));
        long pointcloud = cursor.getLong(cursor.getColumnIndex("pointcloud"));
        long selectstartpos = cursor.getLong(cursor.getColumnIndex("selectstartpos"));
        long selectendpos = cursor.getLong(cursor.getColumnIndex("selectendpos"));
        long length = cursor.getLong(cursor.getColumnIndex("length"));
        String richKeyword = cursor.getString(cursor.getColumnIndex("_rich_keyword"));
        String richKeywordWithOnlineBookmarks =  cursor.getString(cursor.getColumnIndex("_rich_keyword_online"));
        // Every note built here is tagged ReaderMarkType.NOTE whatever the row holds.
        final ReaderNote note = new ReaderNote(temp_book_id, temp_book_name, temp_chapter_id, temp_chapter_name,
                ReaderMarkType.NOTE, temp_lable, temp_note, temp_note_type, temp_note_operateid, temp_note_color,
                temp_note_start, temp_note_end, temp_localcreatetime, temp_percent,pointcloudend,pointcloud,selectstartpos,selectendpos,length,richKeyword,richKeywordWithOnlineBookmarks);
        return note;
    }
    
    /**
     * Called when a picture is ready: while sharing it closes the waiting dialog, clears both
     * flags and opens the share screen; otherwise it saves the picture at picPath.
     */
    final void onPicReady(String picPath) {
        if (sharing) {
            loadingDialog.dismiss();
            picGenerating = false;
            sharing = false;
        	openShareFragment();        	
        } else {
        	generatePicture(picPath);
        }
    }
    
    private void generatePicture(String picPath) {
        // A null path means generation failed, so the busy flag is cleared and the user is told;
        // otherwise saving runs in ImageSaveTask and the result comes back to ImageSaveHandler.
        if (picPath != null) {  
        	// 保存画像到SD卡
        	ImageSaveTask saveFile = new ImageSaveTask();
        	saveFile.save(picPath, new ImageSaveHandler(this)); 
        } else {
            picGenerating = false;
            ToastUtil.createFromText("生成图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 根据章节Id查询该书当前章节的所有笔记
     */
    
    private List<ReaderNote> queryNotesByChapter(String chapterId) {
    	// Returns an empty list if the provider gives no cursor, the cursor has no rows, or
    	// reading throws; failures are only printed.
    	List<ReaderNote> notes = new ArrayList<ReaderNote>();
        

        Cursor cursor = null;
        
        try {
            cursor = LocalBookmarkProvider.getInstance().getChapterNotes(
                    String.valueOf(bookId), chapterId);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                	notes.add(cursorToNote(cursor));
                } while (cursor.moveToNext());
                // The cursor may be closed twice here and in finally; the finally block covers the
                // exception path.
                cursor.close();
            }

        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }      

        return notes;
    }

    private String createTime;
    private String lastModifyTime;
    
    /**
     * Must call queryAllNotes before reading createTime and lastModifyTime, which it sets as a
     * side effect. With no notes the reply is an empty JSON object; if an exception is thrown,
     * an empty reply is returned.
     */
    final void getDetailedNotes(final String m_hdl_id) {  
    	// Reply shape: bookname, create_time, last_modify_time and detailed_notes, an array of
    	// chapters each holding chapter_name and a notes array of content, annotation, create_time
    	// and operateid.
    	Log.e("note_debug", "会员笔记  getDetailedNotes  被调用~~~~~~~~");
    	JSONObject jo = new JSONObject();
        JSONArray ja = new JSONArray();
        try    
        {  
        	  List<ReaderNote> mlistNotes = queryAllNotes();
              if (mlistNotes != null && mlistNotes.size() != 0) {

            // 书名(必选)
            jo.put("bookname", mlistNotes.get(0).getBookName());

            // 创建时间(必选)
            jo.put("create_time",createTime);

            // 最后修改时间(必选)
            jo.put("last_modify_time",lastModifyTime);

            // 详细笔记
            List<String> chapterIds = new ArrayList<String>();
            // Collects distinct chapter ids in the order they are first met. count ends at size-1
            // only when the inner loop finishes without a match; with ids [a, b] and a note in
            // chapter c, count ends at 1, equal to size-1, so c is added, while a note in b breaks
            // at i=1 with count 0 and is skipped.
            for(ReaderNote note : mlistNotes)
            {
            	if(chapterIds.size() == 0)
            	{
            		chapterIds.add(note.getChapterId());
            	}
            	else
            	{
            		int count = -1;
            		for(int i = 0; i < chapterIds.size(); i++)
            		{
            			if(chapterIds.get(i).equals(note.getChapterId()))
            				break;
            			count = i;
            		}
            		if(count == chapterIds.size() - 1 )
            			chapterIds.add(note.getChapterId());
            	}
            }
            // Each chapter is queried again on its own, so notes are grouped by chapter in
            // first-seen order rather than in the order of the full list.
            for(int i = 0; i < chapterIds.size(); i++)
            {
            	List<ReaderNote> mlistNotesEach = queryNotesByChapter(chapterIds.get(i));
            	JSONArray jaChapter = new JSONArray();
                for(int j = 0; j < mlistNotesEach.size(); j++)
                {
                	JSONObject joNote = new JSONObject();
	               	 // 笔记内容
	                joNote.put("content", mlistNotesEach.get(j).getSummary());
	
	                // 批注
	                joNote.put("annotation", mlistNotesEach.get(j).note);
	
	                // 创建时间(必选)
	                joNote.put("create_time", mlistNotesEach.get(j).localCreateTime);
	
	                joNote.put("operateid", mlistNotesEach.get(j).operateId);
	                
	                jaChapter.put(joNote);
                }
                JSONObject joChapter=     new JSONObject();
	            joChapter.put("notes", jaChapter);
	            // The chapter name comes from the first note of the chapter's own query.
	            joChapter.put("chapter_name", mlistNotesEach.get(0).getChapterName());
	                
	            ja.put(joChapter);            	
            }

            jo.put("detailed_notes", ja);
              }

            final String notesJson = jo.toString();
            // The JSON text is passed through FileUtils.encode with mode 2 and sent with isEncode
            // false, so callReturn quotes it as a JavaScript string.
            callReturn(m_hdl_id, FileUtils.encode(notesJson, 2),false);
        }catch(Exception e)  
        {  
            Log.e("note_debug", "会员笔记  getDetailedNotes  JSON Exception");
        	e.printStackTrace();  
        	callReturn(m_hdl_id, "", false);
        }  
    

    }
    
    /**
     * Builds the pressed look for the close area; a StateListDrawable uses the first entry whose
     * states match, so the empty state set, which matches everything, has to be added last as the
     * default.
     */
    private StateListDrawable createStateDrawable() {  
        StateListDrawable sd = new StateListDrawable();  
        Drawable normal = getHostActivity().getResources().getDrawable(  
                R.drawable.bottom_bg);  
        Drawable pressed = getHostActivity().getResources().getDrawable(  
                R.drawable.tab_pressed);  
        Drawable focused = getHostActivity().getResources().getDrawable(  
                R.drawable.tab_pressed);  
        sd.addState(new int[] { android.R.attr.state_pressed }, pressed);//注意该行代码要放在上面，否则没有效果  
        sd.addState(new int[] { android.R.attr.state_focused }, focused);  
        // The minus sign means this entry matches when the view is not enabled.
        sd.addState(new int[] {-android.R.attr.state_enabled }, focused);   
        sd.addState(new int[] { android.R.attr.state_selected }, focused);  
        sd.addState(new int[] {}, normal);  
        return sd;  
    }
    
    /**
     * Handles the body html the page returns. An empty data field ends with STATE_NONE. Outside
     * sharing the html is decoded, its images are copied, and it is zipped and uploaded; while
     * sharing the decoded html goes straight to the share screen.
     */
    final void onSnapshotHtml(JSONObject resultObj) throws IOException {
        boolean hasImg = false;
        String encodedHtml=resultObj.optString("data");
        if(encodedHtml== null || encodedHtml.length() == 0){
       	 handler.sendEmptyMessage(STATE_NONE);
       	 return ;
        }
        String html = null;	     
        html =FileUtils.decode(encodedHtml);
        if (!sharing) {
        	//生成图片
    		handler.sendEmptyMessage(START);
            
    		long currentTimeMillis = System.currentTimeMillis();
    		String tempFileName;
            // The file name is the book id followed by the current millis when isFromBookCity is
            // set, else only the millis, so repeated snapshots do not overwrite each other.
            if (isFromBookCity) {
            	tempFileName = bookId+currentTimeMillis;
            } else {
            	tempFileName = currentTimeMillis+"";
            }
            String htmlPath = AppConfig.snapshotDir+tempFileName+".html";
            String fileLocalDir= AppConfig.snapshotDir + bookId;
            File dirFile = new File(fileLocalDir);
            // Finds each src attribute; the whole match is used, not the captured group.
            String regex ="src\\s*=\\s*\"?(.*?)(\"|>|\\s+)";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(html);
            if (!dirFile.exists()) {
               dirFile.mkdirs();
            }
            while(matcher.find()) {
            	String group = matcher.group();
            	// Drops the first five characters and the last one, assuming the exact form
            	// src="...": src="img/a.png" gives img/a.png. A match with spaces around the
            	// equals sign or without quotes would be cut differently.
            	String srcFilePath = group.substring(5, group.length()-1);
            	// The image is read from the same relative path under notesDir and written to that
            	// path under snapshotDir.
            	File srcFile = new File(AppConfig.notesDir+srcFilePath);
            	String targetFilePath = AppConfig.snapshotDir+srcFilePath;
            	// Compares canonical paths, so a src such as ../x.png that resolves outside
            	// notesDir or snapshotDir is skipped and not copied.
            	if (!isInsideDir(AppConfig.notesDir, srcFile)
            			|| !isInsideDir(AppConfig.snapshotDir, new File(targetFilePath))) {
            		continue;
            	}
				if (srcFile.exists()) {
					InputStream istream = new FileInputStream(srcFile);
					// hasImg records that at least one image was copied, which decides whether the
					// book's snapshot folder goes into the zip.
					if (FileUtils.saveStreamToFile(istream, targetFilePath, false)) {
						hasImg = true;
					}
				}    		
            }
            if(FileUtils.saveStringToFile(html, htmlPath, false))
            {
                // The zip is named like the html file, and the upload only goes ahead if the zip
                // file exists afterwards; otherwise the picture path reports failure.
                final String zipPath = AppConfig.snapshotDir + tempFileName +".zip"; 
                final ArrayList<File> zipList = new ArrayList<File>();
                if (hasImg) {
                	zipList.add(new File(fileLocalDir));
                }
                zipList.add(new File(htmlPath));
                final File zipFile = new File(zipPath);
                FileUtils.zipFiles(zipList, zipFile);
                if(zipFile.exists()){
                	final Map<String, String> files = new HashMap<String, String>();
                  files.put("data", zipPath);
                  final Map<String, String> params = new HashMap<String, String>(
                        ApiHelper.buildUserMap(""));
                  params.put("book_id", bookId);
                  params.put("book_name", bookName);
                  // is_local is the inverse of isFromBookCity as a string: true when the note list
                  // is not the book city one.
                  params.put("is_local",(isFromBookCity==false)?"true":"false");
                  
                  postSnapshot(htmlPath,fileLocalDir,zipPath,files,
                        "http://notes.example/mobile/reader/bs/note/snapshot/pic", params);
                }else{
                   onPicFailed();
                }
            } else {
                // A failed html write is sent as STATE_NONE, the same code as an empty reply.
                handler.sendEmptyMessage(STATE_NONE);
            }
        } else {
            // The share branch clears sharing first, then passes the raw html as body to a task
            // run on the UI thread.
            sharing = false;
        	//生成成功，跳到分享界面
            final Bundle b = new Bundle();                       
        	String sum="#阅读笔记#摘自#"+bookName+"#@示例账号";
        	b.putString("msg", sum);
        	b.putString("id", bookId);
            b.putString("bookName", bookName);
            b.putString("body",html);
            b.putBoolean("isbookcity",isFromBookCity);
            // Edited notes are shared under the book_note_snapshot subject and all others under
            // book_note; openShareFragment uses the same rule.
            if(isEditNote)
            	b.putString("subject","book_note_snapshot");
            else
                b.putString("subject","book_note");
            activity.runOnUiThread(new OpenWebReaderTask(this, b));   
        }
    }
    
    /**
     * True when file's canonical path is baseDir itself or starts with baseDir plus a separator.
     * The added separator stops /sd/notes2/a from counting as inside /sd/notes; a null baseDir is
     * treated as the empty path.
     */
    private static boolean isInsideDir(String baseDir, File file) throws IOException {
        String base = new File(baseDir == null ? "" : baseDir).getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }
    
    /**
     * 查询该书的所有笔记
     */
    private List<ReaderNote> queryAllNotes() {
    	List<ReaderNote> notes = new ArrayList<ReaderNote>();
        

        Cursor cursor = null;
        try {
                cursor = LocalBookmarkProvider.getInstance().getNotesByBook(
                       String.valueOf(bookId));
            if (cursor != null) {
            	if (cursor.moveToFirst()) {
            		createTime = cursor.getString(cursor.getColumnIndex("localcreatetime"));                 
            	}
            	if (cursor.moveToLast()) {
            		lastModifyTime = cursor.getString(cursor.getColumnIndex("localcreatetime"));
            	}
            	// Goes back to the first row after reading the last one, so the loop below starts
            	// at the first note.
            	cursor.moveToFirst();
                do {                 
                	notes.add(cursorToNote(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return notes;
    }
    
    private void share() {
    	// Without a stored picture url, sharing is set and the page is asked to save its body, so
    	// onSnapshotHtml takes its share branch; with a url, the share screen opens directly.
    	if(sharePicUrl==null){
    		sharing = true;
	        requestSaveBody();  
    	}
    	else{
    		openShareFragment();
    	}
    }
    
    private void openShareFragment(){
    	// Does nothing once the fragment is detached; otherwise the url is stored in sysService
    	// under sharePicUrl and used as both icon and spreadUrl of the share arguments.
    	if(getHostActivity()!=null){
    		ReadingJoyApp.sysService.putString("sharePicUrl", sharePicUrl);
        	// 打开分享界面
            sharing = false;
            final Bundle b = new Bundle();                       
        	String sum="#阅读笔记#摘自#"+bookName+"#@示例账号";
        	b.putString("msg", sum);
        	b.putString("id", bookId);
            b.putString("bookName", bookName);
            b.putString("icon", sharePicUrl);
            b.putString("spreadUrl", sharePicUrl);
            b.putBoolean("isbookcity",isFromBookCity);
            if(isEditNote)
            	b.putString("subject","book_note_snapshot");
            else
                b.putString("subject","book_note");
            activity.showIydFragment(ShareFragment.class, ShareFragment.class.getName(), true, b);
    	}
    }
    
    //判断是在笔记列表中还是在书城的笔记列表中
        private boolean isFromBookCityFlag(){
        	return true;
         }
    
    private void requestSaveBody() {
    	// Runs saveBodyFile in the note page; the picture and share paths both begin with this
    	// call.
    	noteWebView.loadUrl("javascript:saveBodyFile()");
    }
    
    /**
     * 进入编辑模式
     */
    private void enterEditMode() {
    	// Focus is needed so that taps and the keyboard reach the editable page.
    	noteWebView.requestFocus();// 获取焦点
    	noteWebView.loadUrl("javascript:edit('true')");
    	ToastUtil.createFromText("点击，开始编辑", Toast.LENGTH_SHORT).show();
    	editButton.setText("保存");
    	editing = true;
    }
    
    /**
     * 退出编辑模式
     */
    final void exitEditMode() {
    	// Turns off editing in the page before asking it to save the html, then resets the button
    	// label and the flag.
    	noteWebView.loadUrl("javascript:edit('false')");
    	noteWebView.loadUrl("javascript:saveHtmlFile()");
    	editButton.setText("编辑");
    	editing = false;
    }

    /**
     * 按保存的设置显示或隐藏章节标题
     */
    final void restoreChapterVisibility() {
    	// Missing settings default to true, so chapter titles are shown the first time.
    	chapterNameHidden = ReadingJoyApp.sysService.getBoolean(chapterNameKey, true);
    	if (chapterNameHidden) {
    		showChapterName();
    	} else {
    		hideChapterName();
    	}
    }
    
    private void observeLayout() {
    	// This local height, read from the window manager, is the one given to the keyboard
    	// listener and shadows the field of the same name.
    	int height=getHostActivity().getWindowManager().getDefaultDisplay().getHeight(); 
    	showLog("screen height---"+this.height);
        final View activityRootView = bgLayout;      
 	     activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this,activityRootView,height));  
    }
    
    /**
     * Outside sharing only a toast is shown, because the saved picture goes to the album; while
     * sharing a new waiting dialog is shown, which onPicReady or onPicFailed dismisses.
     */
    final void startPicGeneration() {
    		if (!sharing) {
    			ToastUtil.createFromText("图片生成中，完成后将自动保存到相册", Toast.LENGTH_SHORT).show();    			
    		} else {
    			loadingDialog = WaitingDialog.createSimple(activity, "载入中，请稍候...");   
    			loadingDialog.show();
    		}
            picGenerating = true;
	}

    /**
     * 生成图片失败
     */
    	final void onPicFailed() {
        picGenerating = false;
        if (sharing) {
            loadingDialog.dismiss();
            ToastUtil.createFromText("分享失败", Toast.LENGTH_SHORT).show();
            sharing = false;
        } else {
            ToastUtil.createFromText("生成图片失败", Toast.LENGTH_SHORT).show();
        }
	}
    	
    final void hideWebView() {
        this.noteWebView.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Showing the page also hides the loading layout that connect put up.
     */
    final void showWebView() {
        this.noteWebView.setVisibility(View.VISIBLE);
        this.loadingLayout.setVisibility(View.GONE);
    }
    
    //删除
    final void deleteFiles(String zipPath,String folderPath,String imagePath){
    	File zipFile = new File(zipPath);
    	if (zipFile.exists()) {
			zipFile.delete();
		}
    	File htmlFile = new File(folderPath);
    	if (htmlFile.exists()) {
			htmlFile.delete();
		}
    	File imageDir = new File(imagePath);
    	if (imageDir.exists()) {
    		File[] subFiles = imageDir.listFiles();
    		if(subFiles != null){
    			for (File f : subFiles) {
        			f.delete();
        		}
        		imageDir.delete();
    			
    		}else{
    			imageDir.delete();
    		}
		}
    }
    
    
    /**
     * Sends data back to the page for the request m_hdl_id; null id or data become empty strings.
     * With isEncode true data is placed as a raw JavaScript expression, otherwise it is wrapped in
     * single quotes, so data containing a single quote changes the script.
     */
    protected void callReturn(String m_hdl_id, String data, boolean isEncode)
    {
        String cr_hdl_id = m_hdl_id;
        String cr_data = data;

        if (cr_hdl_id == null)
            cr_hdl_id = "";

        if (cr_data == null)
            cr_data = new String("");

        Log.e("note_debug", "会员笔记  callReturn  m_hdl_id :" + cr_hdl_id+" , value = "+data);
        // ifs.bridge.ready is called before every reply.
        noteWebView.loadUrl("javascript:ifs.bridge.ready()");
        if(isEncode){
        	noteWebView.loadUrl("javascript:ifs.bridge.callreturn('" + cr_hdl_id + "',"+cr_data+")"); 
        }else{
        	noteWebView.loadUrl("javascript:ifs.bridge.callreturn('" + cr_hdl_id + "','"+cr_data+"')");          
        }

    }
    
    
    /**
     * 隐藏章节标题
     */
	public void hideChapterName() {
		// The label names the next action, so hiding sets it to show; the choice is also stored so
		// restoreChapterVisibility repeats it on the next load.
		hideButton.setText("显示章节名");
		noteWebView.loadUrl("javascript:showChapter('hide')");
		chapterNameHidden = false;
		ReadingJoyApp.sysService.putBoolean(chapterNameKey, false);
	}

	public void showChapterName() {
		hideButton.setText("隐藏章节名");
		noteWebView.loadUrl("javascript:showChapter('show')");
		chapterNameHidden = true;
		ReadingJoyApp.sysService.putBoolean(chapterNameKey, true);
	}
	
	@SuppressLint("NewApi")
	public void setNoteTextSize(float nowSize) {
		// Older WebViews only take five fixed size steps, so nowSize is bucketed: 10 falls in the
		// 8 to 11.25 range and gives SMALLER, and anything above 18.75 gives LARGEST.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (nowSize <= 8.0F) {
				noteWebView.getSettings().setTextSize(android.webkit.WebSettings.TextSize.SMALLEST);
			} else if (nowSize <= 11.25F) {
				noteWebView.getSettings().setTextSize(android.webkit.WebSettings.TextSize.SMALLER);
			} else if (nowSize <= 14.5F) {
				noteWebView.getSettings().setTextSize(android.webkit.WebSettings.TextSize.NORMAL);
			} else if (nowSize <= 18.75F) {
				noteWebView.getSettings().setTextSize(android.webkit.WebSettings.TextSize.LARGER);
			} else {
				noteWebView.getSettings().setTextSize(android.webkit.WebSettings.TextSize.LARGEST);
			}
		} else {
			// Newer WebViews take a zoom percentage relative to the default fixed font size: with
			// a default of 16 and nowSize 20 the ratio is 1.25 and the zoom 125.
			float ratio = nowSize / noteWebView.getSettings().getDefaultFixedFontSize();
			float rate = ratio * 100;
			noteWebView.getSettings().setTextZoom((int) rate);
		}
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        	case R.id.note_deta_close :{
        		
                // The keyboard is hidden before closing or before showing the save prompt.
                InputMethodManager imm = (InputMethodManager ) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (activity.getCurrentFocus() != null) imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
    	                     InputMethodManager.HIDE_NOT_ALWAYS);
        		
	    		// While editing the user is asked whether to save first; otherwise the page closes
	    		// straight away.
	    		if (editing) {
	        		//提示是否保存笔记内容
	        		new SaveNotePopup(NoteDetailFragment.this).show();
	        	}  else {
	            	closePage();
	            }
	        	break;
        	}
        	case R.id.note_deta_edit:
        		if (editing) {
            		exitEditMode();
            	} else {
            		enterEditMode();
            	}
        		break;
        	case R.id.note_deta_hide:
        		if (chapterNameHidden) {
	        		hideChapterName();
	        	} else {
	        		showChapterName();
	        	}
        		break;
        	case R.id.note_deta_pic:  
        		 // Picture and share both need the network; without it only a toast appears.
        		 if(!AppConfig.isAvailable()){
        			  ToastUtil.createFromResource(R.string.str_neterror_nonet, Toast.LENGTH_SHORT).show();
        		  }else{
        	        	  if (picGenerating) {
        	            	// 提示还在生成图片
        	            	ToastUtil.createFromText("正在生成图片，请耐心等待", Toast.LENGTH_SHORT).show();
        	            } else {
        	            	//是否保存笔记内容
        	            	if (editing) {
        	            		// Unsaved edits are saved before the body is taken, so the picture
        	            		// shows the current text.
        	            		exitEditMode();
        	            	}
        	                // NotePicHelper is given the book id, name and the inverse of
        	                // isFromBookCity before the page is asked for its body.
        	                NotePicHelper.prepare(activity,bookId,bookName,!isFromBookCity);
        	                requestSaveBody();
        	            }
        	          }
        		break;
        	case R.id.note_deta_share:
        		 if(!AppConfig.isAvailable()){
        			  ToastUtil.createFromResource(R.string.str_neterror_nonet, Toast.LENGTH_SHORT).show();
        		  }else{
        			  if (picGenerating) {
        	            	// 提示还在生成图片
        	            	ToastUtil.createFromText("正在生成图片，请耐心等待", Toast.LENGTH_SHORT).show();
        	            } else {
        	            	//是否保存笔记内容
        	            	if (editing) {
        	            		exitEditMode();
        	            	}
        	                share();
        	            }
        		  }
        		  break;

		default:
			break;
        }
    }
   
}
