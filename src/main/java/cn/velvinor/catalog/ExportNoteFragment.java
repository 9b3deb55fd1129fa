/*
 * Shows the note-export page with an email field prefilled from the last saved address, an export
 * button and a close area, each wired to its own listener class. Export runs as a chain through
 * the shared handler: the button starts a cloud sync that reports to the handler; on completion
 * the handler calls startExportThread; ExportThread uploads notes and posts message 44445 back;
 * the handler then calls exportNotes, whose request reply comes back as message 22. emailInput,
 * noteExporter, loadingDialog and handler are package-visible so these helper classes can share
 * them.
 */
package cn.velvinor.catalog;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudManager;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.webreader.reader.ReaderConfig;
import cn.velvinor.webreader.ui.EditNote;
import cn.velvinor.webreader.ui.NoteItem;
import cn.velvinor.webreader.ui.NoteSyncDb;
import cn.velvinor.webreader.ui.NoteSyncManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExportNoteFragment extends BaseFragment{
	private String bookId;
	private Button exportButton;
	EditText emailInput;
	private FrameLayout closeLayout;
	private FrameLayout titleLayout;
	private TextView titleView;
	private LinearLayout bottomMenuLayout;

	NoteSyncManager noteExporter = null;
	private ApiRequest requestSender;
    WaitingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			bookId = bundle.getString("bookid");
		}
        // handler is a field initializer, so it is already set here even though it is declared
        // further down; ApiRequest replies therefore reach ExportResultHandler.
        loadingDialog = WaitingDialog.createSimple(activity, "导出中，请稍候...");
		requestSender = new ApiRequest(activity, handler);
		noteExporter = new NoteSyncManager(getHostActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.reader_toc_sel, container, false);
		exportButton = (Button) view.findViewById(R.id.export_Button00);
		emailInput = (EditText) view.findViewById(R.id.export_Editsearch);
		closeLayout = (FrameLayout) view.findViewById(R.id.close_layout);
		titleLayout = (FrameLayout) view.findViewById(R.id.title_layout);
		titleView = (TextView) view.findViewById(R.id.title_textview);
		bottomMenuLayout = (LinearLayout) view.findViewById(R.id.bottom_menu_linearlayout);
		
		bottomMenuLayout.setBackgroundColor(getHostActivity().getResources().getColor(R.color.theme_bg_pop));
		titleLayout.setBackgroundResource(R.drawable.title_layout_bg);
		titleView.setTextColor(getHostActivity().getResources().getColor(R.color.theme_text_common_title1));
		closeLayout.setBackgroundResource(R.drawable.bg_layout_close);
		// Starts light grey, the same colour EmailFocusListener sets when the field loses focus.
		emailInput.setTextColor(0xffbbbbbb);
		
		emailInput.setOnFocusChangeListener(new EmailFocusListener(this));
        exportButton.setOnClickListener(new ExportButtonListener(this));
		closeLayout.setOnClickListener(new CloseButtonListener(this));
		// Same key that ExportButtonListener writes after a successful validation; an empty saved
		// value leaves the field as inflated.
		String lastEnterValue = ReadingJoyApp.sysService.getString("bookcityEmailInfo", "");
		if(!TextUtils.isEmpty(lastEnterValue)) {
			emailInput.setText(lastEnterValue);
		}
		return view;
	}

    /**
     * 验证邮箱地址是否有效
     */
    final boolean isValidEmail(String email) {
        String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(email);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断输入的邮箱是否与之前保存的邮箱不同
     */
    final boolean isEmailChanged() {
        // With nothing saved the default is an empty string, so any non-empty input counts as
        // changed.
        String lastEnterValue = ReadingJoyApp.sysService.getString("bookcityEmailInfo", "");
        String newEnterValue = emailInput.getText().toString();
        return !lastEnterValue.equals(newEnterValue);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(loadingDialog != null) {
            loadingDialog.startLoadingAnimation(loadingDialog);
        }
    }

	/**
	 * Reads the note list from the given bundle under "noteLists"; the handler passes the
	 * fragment's own arguments. Each call starts a new thread.
	 */
	public void startExportThread(Bundle bundle, String email){
		ArrayList noteLists = (ArrayList) bundle.getSerializable("noteLists");
		ExportThread exportThread = new ExportThread(this, email, noteLists);
		exportThread.start();
	}

	/**
	 * 点击导出笔记按钮之后，开始导出内容
	 */
	void exportNotes(String email, ArrayList<NoteItem> noteList){
		// Selected notes give their server ids as a comma list; unselected notes give their
		// bookItem to bookNodes. For example ids s1 and s2 make ",s1,s2", then the leading comma
		// is removed to give "s1,s2". With no selection sb stays empty and nothing is removed.
		Iterator<NoteItem> iterator = noteList.iterator();
		@SuppressWarnings("unchecked")
		ArrayList<ReaderConfig> bookNodes = new ArrayList<ReaderConfig>();
		StringBuilder sb = new StringBuilder("");
		while(iterator.hasNext()){
			NoteItem noteItem = iterator.next();
			if(noteItem.selected){
				if(noteItem.editNote.serverId == null || noteItem.editNote.serverId.equals("")){
					// The note in the list has no server id, so the stored record is read by its
					// local _id and its serverId used instead.
					EditNote bookNote = NoteSyncDb.queryNoteById(String.valueOf(noteItem.editNote._id));
					showLog("export note--"+bookNote.toString());
					sb.append("," + bookNote.serverId);
				}else{
					sb.append("," + noteItem.editNote.serverId);
				}
				String tag = noteItem.editNote.uploadState;
			}else{
				bookNodes.add(noteItem.bookItem);
			}
		}
		if(!TextUtils.isEmpty(sb.toString())){
			sb.deleteCharAt(0);
		}
		showLog("---sb---"+sb.toString());
		// Request code 22 routes the reply to the handler's case 22, which shows the result.
		requestSender.post("http://api.reading.example/mobile/serverx/android/5.8",  noteExporter.buildUploadParams(bookNodes,sb,email), 22);
	}

	/**
	 * 启动云端同步
	 */
	public void startCloudSync(){
		// Without network nothing is synced or exported; only a toast is shown.
		if(!AppConfig.isAvailable()) {
			ToastUtil.createFromResource(R.string.str_neterror_nonet, Toast.LENGTH_SHORT).show();
			return;
		}
		// If a sync is already running, this call registers the handler and waits for that sync.
		if (CloudManager.getInstance().isSyncing()) {
			showLog("正在all同步中");
			if (handler != null) {
				CloudManager.getInstance().setHandler(handler);
			}
			return;
		}
		showLog("开始all同步...");
		// The handler is registered before the sync starts so its completion message reaches this
		// fragment.
		if (handler != null) {
			CloudManager.getInstance().setHandler(handler);
		}
		CloudManager.getInstance().startSync();
	}
	public void showToast(String msg){
        ToastUtil.createFromText(msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Shared by ApiRequest, CloudManager and ExportThread; all export results arrive here.
	 */
	final Handler handler = new ExportResultHandler(this);
	
	/**
	 * Has an empty body, so every showLog call does nothing.
	 */
	public void showLog(String msg){
	}
}
