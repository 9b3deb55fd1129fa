/*
 * Shows one directory of a Baidu, Sina or Kuaipan disk, chosen by diskIndex, and imports checked
 * files into the bookshelf. Listings are requested through DiskListLoader and come back as
 * messages on handler. There handleLoadMessage refills fileList in place, sorts it, and refreshes
 * the adapter, path text and buttons. Importing hands each checked entry whose selected flag is
 * clear to a per-disk download method. Baidu files run as DownloadTask on executor, and the others
 * go through DiskDownloader with a DownloadCallback. Progress and completion return as runnables
 * posted to handler, which call setItemProgress and saveToBookshelf.
 */
package cn.velvinor.disk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.BookIdUtil;
import cn.velvinor.bookcity.ShelfManager;
import cn.velvinor.fileimport.FileInfo;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.service.reading.EpubInfo;
import cn.velvinor.service.reading.EpubParser;
import cn.velvinor.iyd.TagFlags;
import cn.velvinor.ui.DialogFlag;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.user.UserManager;

import com.iyd.kuaipansdk.openApi.KuaipanAuthHelper;
import com.iyd.kuaipansdk.openApi.KuaipanClient;
import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class DiskFileListFragment extends BaseFragment
{
  /**
   * The adapter receives this same list instance in onCreateView. Loads clear and refill it rather
   * than replacing it.
   */
  private List<FileInfo> fileList = null;
  /**
   * Starts as "/" and is overwritten from the arguments and from each load message. Refresh
   * reloads it and isRootPath tests it.
   */
  String               currentPath = "/";
  /**
   * Holds 0, 1 or 2, matching the index constants below. It stays -1 when there are no arguments,
   * which leaves diskName and executor null.
   */
  int                  diskIndex = -1;
  WaitingDialog        loadingDialog = null;
  private Bundle         argsBundle = null;
  /**
   * Set in onCreate from the disk index; downloadBaiduItem submits its tasks here.
   */
  ExecutorService      executor = null; // 下载线程池
  String               diskName = null; // 网盘名称
  boolean              loadingFirst = false; // 第一次进入根目录
  private boolean      atRoot = true; // 当前是否为根目录
  
  // Views
  private TextView       titleText;
  private TextView       currentPathText;
  private ListView       fileListView;
  BaseDiskAdapter        fileAdapter;
  /**
   * Built with the no-argument Handler constructor while the fragment is constructed, so it runs
   * messages and posted runnables on that thread's Looper. Loaders and download callbacks report
   * through it.
   */
  Handler              handler = new DiskLoadHandler(this);
  
  // Buttons
  private ImageButton    backButton;
  Button               selectAllButton;
  Button               importButton;
  Button               orderButton;
  LinearLayout         closeLayout;
  // Util Layout
  private LinearLayout   helpPromptLayout;
  private FrameLayout    refreshLayout;
  
  // Util TextView
  private TextView       baiduHelpPrompt;   // 百度网盘帮助
  private TextView       helpText;          // 网盘帮助
  
  /**
   * These must be compile-time constants because loadDirectory and importSelected use them as
   * switch case labels.
   */
  private final int      baiduIndex = 0;
  private final int      sinaIndex = 1;
  private final int      jinshanIndex = 2;
  
  public DiskFileListFragment()
  {
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    fileList = new ArrayList<FileInfo>();
    argsBundle = getArguments();
    // Without arguments the list stays empty and currentPath stays "/".
    if (argsBundle != null)
    {
      @SuppressWarnings("unchecked")
      List<FileInfo> list = (List<FileInfo>)argsBundle.getSerializable("diskFileList");
      fileList.clear();
      if (list != null)
        fileList.addAll(list);
      currentPath = argsBundle.getString("currentPath");
      diskIndex = argsBundle.getInt("diskIndex");
    }
    // DiskLoadHandler shows it on code 789, and handleLoadMessage dismisses it only once a
    // non-null list arrives.
    loadingDialog =
        WaitingDialog.createWithFlag(getHostActivity(), getHostActivity()
            .getResources().getString(R.string.str_common_get_data), null,
            DialogFlag.FORBID_CANCEL_FLAG);
    
    
    // Each disk gets a different shared executor from the app. An index outside 0–2 leaves
    // diskName and executor null, and the title falls back to the generic text.
    if(diskIndex == 0){
    	diskName = "baidu";
    	executor = ReadingJoyApp.appInstance.getTaskExecutor();
    	
    }
    if( diskIndex == 1 ) 
    {
    	diskName = "sina";
    	executor = ReadingJoyApp.appInstance.getSyncExecutor();
    } 
    if( diskIndex == 2 )
    {
    	diskName = "jinshan";
    	executor = ReadingJoyApp.appInstance.getBackgroundExecutor();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState)
  {
    View v = inflater.inflate(R.layout.disk_file_list_fragment, container,
        false);
    
    // Needs diskName from onCreate. The adapter holds fileList itself, so later in-place changes
    // are pushed to it with updateData.
    fileAdapter = new DiskFileAdapter(this, getHostActivity(), fileList, diskName);
    titleText = (TextView)v.findViewById(R.id.title_textview);
    fileListView = (ListView)v.findViewById(R.id.diskFileListview);
    backButton = (ImageButton)v.findViewById(R.id.image_button_back_dir);
    // Only handleLoadMessage enables it, and only when a loaded path is not a root.
    backButton.setEnabled(false);
    selectAllButton = (Button)v.findViewById(R.id.disk_select_all);
    importButton = (Button)v.findViewById(R.id.disk_import_select);
    orderButton = (Button)v.findViewById(R.id.disk_order);
    currentPathText = (TextView)v.findViewById(R.id.currentPath_textview);
    closeLayout = (LinearLayout)v.findViewById(R.id.disk_close_layout);
    
    helpPromptLayout = (LinearLayout)v.findViewById(R.id.help_prompt_layout);
    baiduHelpPrompt = (TextView)v.findViewById(R.id.baidu_help_prompt);
    refreshLayout = (FrameLayout) v.findViewById(R.id.refresh_framlayout);
    helpText = (TextView) v.findViewById(R.id.help_textView);
    fileListView.setAdapter(fileAdapter);
    currentPathText.setText(currentPath);
    
    // Runs after every findViewById above, because each listener is attached to one of those
    // views.
    bindListeners();
    updateTitle();
    // An empty Baidu listing on entry sets loadingFirst. DiskLoadHandler clears it when the first
    // Baidu load message arrives.
    if (fileList.size() == 0 && diskIndex == baiduIndex)
      loadingFirst = true;
    
    // Only the Kuaipan listing is sorted on creation. The other disks are sorted when
    // handleLoadMessage receives their list.
    if (diskIndex == jinshanIndex)
    {
      sortDefault();
    }
    refreshHelpViews();
    return v;
  }
  
  /**
   * Takes the list under "fileinfoList" and the path under "filepath". A message without a list
   * changes nothing, and the loading dialog stays up. Otherwise the list is replaced and sorted by
   * name. The help views, adapter, path text, back button and select-all text are then refreshed
   * in that order before the dialog closes.
   */
  void handleLoadMessage( Message msg )
  {
    List<FileInfo> dataList = (List<FileInfo>)msg.getData().getSerializable("fileinfoList");
    if ( dataList != null )
    {
      currentPath = msg.getData().getString("filepath");
      fileList.clear();
      fileList.addAll(dataList);
      
      // sortDefault pushes the data to the adapter only when the list is non-empty. The updateData
      // below also covers an empty listing.
      sortDefault();
      refreshHelpViews();
      fileAdapter.updateData(fileList);
      currentPathText.setText(currentPath);
      // Example: a Baidu load of "/apps/Readingjoy" disables back, while "/apps/Readingjoy/books"
      // enables it.
      atRoot = isRootPath(currentPath);
      if(atRoot)
      {
        backButton.setEnabled(false);
      }
      else
      {
        backButton.setEnabled(true);
      }
      updateSelectAllText();
      loadingDialog.dismiss();
    }
  }

  /**
   * A row whose selected flag is clear goes to the adapter's item action. A selected row is opened
   * by loading its filePath from Baidu. openSinaItem and openJinshanItem use the same split.
   */
  void openBaiduItem(View view, int pos)
  {
    FileInfo info = (FileInfo)fileAdapter.getItem(pos);
    if ( !info.selected )
      fileAdapter.onItemAction(view, pos);
    
    else
      DiskListLoader.loadBaiduFiles(info.filePath, handler);
  }

  /**
   * Adds a downloaded file to the shelf unless a book with id info.extension is already there. A
   * missing file does nothing, and any exception is caught here and its stack trace printed.
   */
  void saveToBookshelf( String localPath, FileInfo info )
  {
    try
    {
      File file = new File(localPath);
      if ( file.exists() )
      {
        // Duplicates are found by info.extension, which is also stored as the bookId, so an entry
        // already on the shelf is not inserted again.
        if ( !DiskFileUtils.isBookAdded(activity, info.extension) )
        {
          BookDataHelper dh = new BookDataHelper();
          String iconName = null;
          if ( localPath.endsWith(".epub") )
          {
            // Only .epub paths are parsed, to get the cover file name. A coverPath of
            // "OEBPS/images/cover.jpg" gives icon "cover.jpg". A null or empty coverPath leaves
            // icon null.
            EpubInfo epubinfo = EpubParser.parse(localPath, AppConfig.epubCachePath);
            if ( epubinfo.coverPath != null && epubinfo.coverPath.length() != 0 )
            {
              iconName = epubinfo.coverPath.substring(epubinfo.coverPath.lastIndexOf('/') + 1);
            }
          }
          String categoryName = dh.getFileCategory(localPath);
          String bookId = info.extension;
          
          BookEntry book = new BookEntry(); // 图书对象
          book.bookId = bookId;
          book.name = file.getName();
          book.author = activity.getResources().getString(R.string.str_common_anonymous);
          book.bookStatus = activity.getResources().getString(R.string.str_common_disk);
          book.cover = "";
          book.summary = "";
          book.bookType = 0;
          book.url = localPath;
          book.date = System.currentTimeMillis();
          // The sort key drives sortLetter: a key starting with "b" gives "B", and a digit or
          // other character gives "#". An empty key makes substring throw; the outer catch absorbs
          // it, so the book is not added.
          book.category = (BookIdUtil.getSortKey(book.name, 100));
          book.sortType = 0;
          book.icon = iconName;
          String firstLetter = book.category.substring(0, 1).toUpperCase();
          if ( firstLetter.matches("[A-Z]") )
            book.sortLetter = firstLetter.toUpperCase();
          else
            book.sortLetter = "#";
          try
          {
            // A category that is not a number prints its stack trace and falls back to sortId 1.
            book.sortId = Integer.parseInt(categoryName);
          }
          catch ( Exception e )
          {
            e.printStackTrace();
            book.sortId = 1;
          }
          book.size = file.length();
          book.tag = "未分类";
          book.publisher = "";
          
          // remark is the text after the last dot: "novel.txt" gives "txt", and a name with no dot
          // gives the whole name.
          File bookFile = new File(localPath);
          if ( bookFile != null && bookFile.exists() )
          {
            String[] nameParts = bookFile.getName().split("\\.");
            book.remark = nameParts[nameParts.length - 1];
          }
          else
          {
            book.remark = "unknown";
          }
          
          // 发送通知书架刷新
          TagFlags.setFlag(TagFlags.shelfTag, true);
          TagFlags.setFlag(TagFlags.shelfSearchTag, true);
          
          // The database insert comes first and the ShelfManager store second. An exception in
          // either is caught below, and the earlier steps are not undone.
          dh.insertBook(activity, UserManager.getUSER(), book);
          ShelfManager.getInstance(activity).addToStore(book);
        }
      }
      
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Import is enabled whenever at least one row is checked, and a count of 0 disables it. The
   * select-all label is refreshed either way.
   */
  final void onCheckedCountChanged( int checked )
  {
    if ( checked > 0 )
      enableButton(importButton);
    else
      disableButton(importButton);
    updateSelectAllText();
  }
  
  /**
   * True for "/" on any disk and for "/apps/Readingjoy" on Baidu. On Sina or Kuaipan,
   * "/apps/Readingjoy" is not a root. A null path throws NullPointerException.
   */
  private boolean isRootPath( String path )
  {
    if ( diskIndex == baiduIndex && path.equals("/apps/Readingjoy") || diskIndex == sinaIndex && path.equals("/") || path.equals("/") )
    {
      return true;
    }
    return false;
  }
  
  /**
   * Requests the listing of path for the current disk, with handler as the reply target; the
   * result comes back through DiskLoadHandler. Kuaipan builds a fresh client from the stored
   * session on every call. An unknown diskIndex does nothing.
   */
  final void loadDirectory( String path )
  {
    switch ( diskIndex )
    {
      case baiduIndex:
      {
        DiskListLoader.loadBaiduFiles(path, handler);
        break;
      }
      case sinaIndex:
      {
        DiskListLoader.loadSinaFiles(path, handler);
        break;
      }
      case jinshanIndex:
      {
        KuaipanClient client = new KuaipanClient(KuaipanAuthHelper.getSession(getHostActivity()));
        DiskListLoader.loadKuaipanFiles(path, handler, client);
        break;
      }
    }
  }
  
  /**
   * The colour and the enabled state change together, so the button's look always matches whether
   * it can be pressed.
   */
  final void enableButton( Button button )
  {
    button.setTextColor(activity.getResources().getColor(
        R.color.theme_text_file_explorer_up));
    button.setEnabled(true);
  }
  
  final void disableButton( Button button )
  {
    button.setTextColor(activity.getResources().getColor(
        R.color.theme_text_file_explorer_disable));
    button.setEnabled(false);
  }
  
  /**
   * Falls back to a fixed generic title when diskIndex is none of the three constants.
   */
  private void updateTitle()
  {
    if ( diskIndex == baiduIndex )
      titleText.setText(getHostActivity().getResources().getString(R.string.str_disk_baidu));
    else if ( diskIndex == sinaIndex )
      titleText.setText(getHostActivity().getResources().getString(R.string.str_disk_sina));
    else if ( diskIndex == jinshanIndex )
      titleText.setText(getHostActivity().getResources().getString(R.string.str_disk_jinshan));
    else
      titleText.setText("网盘");
  }
  
  /**
   * The two help views share one listener class but get separate instances.
   */
  private void bindListeners()
  {
    fileListView.setOnItemClickListener(new ItemClickListener(this));
    backButton.setOnClickListener(new ParentFolderClickListener(this));
    importButton.setOnClickListener(new ImportClickListener(this));
    selectAllButton.setOnClickListener(new SelectAllListener(this));
    orderButton.setOnClickListener(new SortClickListener(this));
    closeLayout.setOnClickListener(new CloseClickListener(this));
    baiduHelpPrompt.setOnClickListener(new HelpClickListener(this));
    helpText.setOnClickListener(new HelpClickListener(this));
    refreshLayout.setOnClickListener(new RefreshClickListener(this));
  }
  
  /**
   * Recomputes help visibility and button states from fileList. It runs on creation and after each
   * load.
   */
  private void refreshHelpViews()
  {
    if ( fileList.size() == 0 )
      helpPromptLayout.setVisibility(View.VISIBLE);
    else
      helpPromptLayout.setVisibility(View.GONE);
    // The Baidu prompt is keyed on the path, not on diskIndex: any empty listing at
    // "/apps/Readingjoy" shows it.
    if ( fileList.size() == 0 && "/apps/Readingjoy".equals(currentPath) )
    {
      baiduHelpPrompt.setVisibility(View.VISIBLE);
    }
    else
    {
      baiduHelpPrompt.setVisibility(View.GONE);
    }
    
    // The general help text uses INVISIBLE, so it keeps its space. It appears only on Baidu, and
    // only while the Baidu prompt is hidden.
    if ( baiduHelpPrompt.getVisibility() == View.GONE
        && diskIndex == baiduIndex )
    {
      helpText.setVisibility(View.VISIBLE);
    }
    else
    {
      helpText.setVisibility(View.INVISIBLE);
    }
    
    // 判断是否需要禁用相关按钮
    boolean noChecked = true;
    // noChecked ends true when every entry is null, selected or already checked, meaning nothing
    // is left to import. Example: two selected entries and one checked entry keep it true, while
    // one plain entry makes it false.
    for ( int index = 0, count = fileList.size(); index < count; index++ )
    {
      FileInfo info = fileList.get(index);
      if ( info == null || info.selected || info.checked )
        continue;
      noChecked = false;
      break;
    }
    // With nothing importable, sort, import and select-all are all disabled.
    if ( fileList.size() == 0 || noChecked )
    {
      disableButton(orderButton);
      disableButton(importButton);
      disableButton(selectAllButton);
    }
    else
    {
      enableButton(orderButton);
      // Import always starts disabled here. onCheckedCountChanged enables it once something is
      // checked.
      disableButton(importButton);
      enableButton(selectAllButton);
    }
  }
  
  private void updateSelectAllText()
  {
    if ( fileAdapter != null )
    {
      if ( fileAdapter.isAllSelected() )
      {
        selectAllButton.setText(getHostActivity().getResources().getString(R.string.str_common_cancel_all));
      }
      else
      {
        selectAllButton.setText(getHostActivity().getResources().getString(R.string.str_importbooks_select_all));
      }
    }
  }
  
  /**
   * Needs a network connection. Without one, a toast is shown and nothing starts.
   */
  final void importSelected()
  {
    if ( !AppConfig.isAvailable() )
    {
      ToastUtil.createFromResource(R.string.str_neterror_nonet, Toast.LENGTH_SHORT).show();
    }
    else
    {
      // checkList is indexed by adapter position up to getCount(), so it must hold at least that
      // many entries.
      List<Boolean> checkList = fileAdapter.getCheckedStates();
      int count = 0;
      switch ( diskIndex )
      {
        case baiduIndex:
          // Selected entries are skipped even when checked. downloadCount counts each entry handed
          // on, even if the download method then starts nothing because of its state. Example:
          // three checked rows, one of them selected, give a count of 2.
          count = fileAdapter.getCount();
          int downloadCount = 0;
          for ( int i = 0; i < count; i++ )
          {
            if ( checkList.get(i) )
            {
              final FileInfo info = (FileInfo)fileAdapter.getItem(i);
              if ( info != null && !info.selected )
              {
                downloadCount++;
                
                downloadBaiduItem(i, info);
              }
            }
          }
          // 上传统计信息 导入百度网盘
          reportImport(activity.getResources().getString(R.string.str_disk_baidu), downloadCount);
          break;
        case sinaIndex:
          
          count = fileAdapter.getCount();
          downloadCount = 0;
          for ( int i = 0; i < count; i++ )
          {
            if ( checkList.get(i) )
            {
              final FileInfo info = (FileInfo)fileAdapter.getItem(i);
              if ( info != null && !info.selected )
              {
                downloadCount++;
                downloadSinaItem(info, i);
              }
            }
          }
          // 上传统计信息 导入新浪网盘
          reportImport(activity.getResources().getString(R.string.str_disk_sina), downloadCount);
          break;
        case jinshanIndex:
          count = fileAdapter.getCount();
          downloadCount = 0;
          for ( int i = 0; i < count; i++ )
          {
            if ( checkList.get(i) )
            {
              final FileInfo info = (FileInfo)fileAdapter.getItem(i);
              if ( info != null && !info.selected )
              {
                downloadCount++;
                downloadJinshanItem(info, i);
              }
            }
          }
          // 上传统计信息 导入金山快盘
          reportImport(activity.getResources().getString(R.string.str_disk_jinshan), downloadCount);
          break;
      }
    }
  }
  
  // 按字典排序
  private void sortDefault()
  {
    // All three sorts reorder fileList in place and push it to the adapter. An empty list is left
    // untouched.
    if ( fileList != null && !fileList.isEmpty() )
    {
      sort(new ChineseNameComparator(this));
      fileAdapter.updateData(fileList);
    }
  }
  
  private void sortByTimeDesc()
  {
    if ( fileList != null && !fileList.isEmpty() )
    {
      sort(new FileTimeDescComparator(this));
      fileAdapter.updateData(fileList);
    }
  }
  
  private void sortByTimeAsc()
  {
    if ( fileList != null && !fileList.isEmpty() )
    {
      sort(new FileTimeAscComparator(this));
      fileAdapter.updateData(fileList);
    }
  }


  /**
   * Sends one statistics GET that carries the disk's display name and the file count. A count of 0
   * sends nothing.
   */
  private void reportImport(String diskName, int count)
  {
    if ( count > 0 )
    {

      String reportUrl = "http://s.reader.example/mobile/reader/statistics/bookshelf/netdrive/import?importType=netdrive";
      if ( reportUrl.contains("?") )
        reportUrl +=
            "&netDriveName=" + diskName + "&fileCount=" + count
                + "&" + ApiHelper.buildQueryString(activity, "");
      else
        reportUrl +=
            "?netDriveName=" + diskName + "&fileCount=" + count
                + "&" + ApiHelper.buildQueryString(activity, "");
      ApiRequest request = new ApiRequest(activity, null);
      request.get(reportUrl, -1);
    }
  }

  final void openSinaItem(View view, int pos)
  {
    FileInfo info = (FileInfo)fileAdapter.getItem(pos);
    if ( !info.selected )
      fileAdapter.onItemAction(view, pos);
    else
      DiskListLoader.loadSinaFiles(info.filePath, handler);
  }
  
  final void openJinshanItem(View view, int pos)
  {
    FileInfo info = (FileInfo)fileAdapter.getItem(pos);
    if ( !info.selected )
      fileAdapter.onItemAction(view, pos);
    else
    {
      KuaipanClient client =
          new KuaipanClient(KuaipanAuthHelper.getSession(getHostActivity()));
      DiskListLoader.loadKuaipanFiles(info.filePath, handler, client);
    }
  }
  
  // 百度网盘下载项
  private void downloadBaiduItem(int position, FileInfo info)
  {
    // The state is read for this file and disk. A state of 1 shows a "downloading" toast, and 0
    // (set by this method when queuing) does nothing. Any other value, such as -1 after a finished
    // download, may start a new download.
    if ( DiskFileUtils.getDownloadState(info.filePath, diskName) == 1 )
    {
      ToastUtil.createFromResource(R.string.str_disk_downloading, Toast.LENGTH_SHORT).show();
    }
    else if ( DiskFileUtils.getDownloadState(info.filePath, diskName) == 0 )
    {
      // 等待下载设置状态
    }
    else
    {
      // The Baidu client comes from the fragment registered as "disk_list_fragment". If that
      // fragment is missing, or the book id is already on the shelf, nothing starts.
      DiskListFragment diskListFragment = (DiskListFragment)activity.getFragment("disk_list_fragment");
      String fileName = AppConfig.downloadDir + diskName + "/" + info.fileName;
      File file = new File(fileName);
      if ( !DiskFileUtils.isBookAdded(getHostActivity(), info.extension)
          && diskListFragment != null )
      {
        com.baidu.b.g baiduClient = diskListFragment.getBaiduClient();
        String remotePath = info.filePath;
        
        String localDir = AppConfig.downloadDir + diskName + "/";
        File dir = new File(localDir);
        // The per-disk folder is created before the task runs. It is the same path that
        // saveToBookshelf receives when the download finishes.
        if ( !dir.exists() )
          dir.mkdirs();
        String localPath = localDir + info.fileName;
        // The Thread is used only as a Runnable: the executor calls its run, which runs the
        // DownloadTask on a pool thread. The thread itself is never started.
        Thread thread =
            new Thread(
                new DownloadTask(this, info, baiduClient, remotePath, localPath,
                    position));
        // State 0 is written before submitting, so a second import before the task runs is
        // ignored. DownloadTask later sets 1, and DownloadFinishRunnable sets -1.
        DiskFileUtils.updateDownloadState(ReadingJoyApp.appInstance,
            info.filePath, 0, diskName);
        executor.execute(thread);
      }
    }
  }
  
  // 新浪网盘下载项
  private void downloadSinaItem(FileInfo info, final int position)
  {
    // Unlike Baidu, a state of 0 or an already checked entry both skip the download, and no shelf
    // check is made first. The callback reports back through handler.
    if ( DiskFileUtils.getDownloadState(info.filePath, diskName) == 1 )
    {
      ToastUtil.createFromResource(R.string.str_disk_downloading, Toast.LENGTH_SHORT).show();
    }
    else if ( DiskFileUtils.getDownloadState(info.filePath, diskName) != 0 && !info.checked )
    {
      DiskDownloader.downloadSinaFile(info, new DownloadCallback(this, position, info));
    }
  }
  
  // 金山快盘下载项
  private void downloadJinshanItem(FileInfo info, final int position)
  {
    if ( DiskFileUtils.getDownloadState(info.filePath, diskName) == 1 )
    {
      ToastUtil.createFromResource(R.string.str_disk_downloading, Toast.LENGTH_SHORT).show();
    }
    else if ( DiskFileUtils.getDownloadState(info.filePath, diskName) != 0 && !info.checked )
    {
      DiskDownloader.downloadJinshanFile(info, new DownloadCallback(this, position, info));
    }
  }
  
  /**
   * Posted runnables call this with 0, 100 or a computed percentage for the adapter row pos.
   */
  final void setItemProgress(int pos, int progress)
  {
    fileAdapter.updateProgress(pos, progress);
  }

  /**
   * Sorts fileList in place; callers then push the result to the adapter.
   */
  private void sort(Comparator<? super FileInfo> comparator)
  {
    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
    Collections.sort(fileList, comparator);
  }

  
  /**
   * Any other value leaves the order unchanged. In every case import is then disabled and the
   * select-all label refreshed, as for a checked count of 0.
   */
  public void onSortSelected( int selected )
  {
    switch ( selected )
    {
      case 0: // 文件时间倒序
        sortByTimeDesc();
        break;
      case 1: // 文件时间正序
        sortByTimeAsc();
        break;
      case 2: // 文件名
        sortDefault();
        break;
    }
  
    onCheckedCountChanged(0);  
  }
  
  /**
   * Returns null after a toast when the path is a root; otherwise returns the path up to its last
   * slash.
   */
  public String parentPath( String currentPath )
  {
    String parentPath = null;
    if ( diskIndex == baiduIndex && currentPath.equals("/apps/Readingjoy") )
    {
      ToastUtil.createFromText("已经是根目录了", Toast.LENGTH_SHORT).show();
    }
    else if ( diskIndex == sinaIndex && currentPath.equals("/") )
    {
      ToastUtil.createFromText("已经是根目录了", Toast.LENGTH_SHORT).show();
    }
    else if ( currentPath.equals("/") )
    {
      ToastUtil.createFromText("已经是根目录了", Toast.LENGTH_SHORT).show();
    }
    else
    {
      int pos = currentPath.lastIndexOf('/');
      // Baidu always cuts at the last slash, so "/apps/Readingjoy/books" gives "/apps/Readingjoy".
      // Other disks keep a lone leading slash: "/books" gives "/", while "/a/b" gives "/a". A
      // Baidu path like "/books" would give an empty string.
      if ( diskIndex == baiduIndex || pos != 0 )
      {
        parentPath = currentPath.substring(0, pos);
      }
      else
      {
        parentPath = currentPath.substring(0, pos + 1); // 保留根目录 /
      }
    }
    return parentPath;
  }
}
