/*
 * Shows the three cloud-disk accounts and routes a tap on a row to unauthorising, opening a
 * listing or starting authorisation. Authorisation state is kept in sysService: a stored Baidu
 * token, and booleans for Sina and Kuaipan, where Kuaipan also needs a live session. Listing
 * replies come back through ListHandler, which turns a reply with arg2 200 into a bundle and opens
 * DiskFileListFragment. One non-cancellable progress dialog is shared by the loading paths, the
 * handler and showToast, and each of the last two dismisses it.
 */
package cn.velvinor.disk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.ui.DialogFlag;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.ui.shelf.ShelfUtil;

import com.iyd.kuaipansdk.openApi.KuaipanAuthHelper;
import com.iyd.kuaipansdk.openApi.KuaipanClient;
import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * The cloud-disk accounts (Baidu, Sina, Kuaipan): authorise, open a disk's file list, or
 * unauthorise in edit mode. Rows are in diskIndex order.
 */
public class DiskListFragment extends BaseFragment
{
  /**
   * Persisted keys: the Baidu entry holds the token string itself, and the other two hold only a
   * linked flag.
   */
  static final String BAIDU_TOKEN_KEY = "diskBaiduAccessToken";
  static final String SINA_LINKED_KEY = "diskSinaLinked";
  static final String KUAIPAN_LINKED_KEY = "diskKuaipanLinked";

  /**
   * One client object is reused; getBaiduClient sets the current token on it before each use, so
   * it also sees a null token after unauthorize.
   */
  com.baidu.b.g baiduClient = new com.baidu.b.g();
  String accessToken;
  /**
   * Handler's no-argument constructor binds to the looper of the thread that constructs this
   * fragment, so its messages and posts run there.
   */
  final Handler handler = new ListHandler(this);
  WaitingDialog progressDialog;
  AccountAdapter adapter;
  /**
   * Edit mode, read by onAccountClick; the adapter keeps its own copy, so both must be set
   * together.
   */
  boolean selectMode;
  TextView unauthTitle;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View v = inflater.inflate(R.layout.disk_list_fragment, container, false);
    // Re-read on every view creation; null means Baidu is not authorised.
    accessToken = ReadingJoyApp.sysService.getString(BAIDU_TOKEN_KEY, null);
    progressDialog = WaitingDialog.createWithFlag(getHostActivity(),
        getHostActivity().getResources().getString(R.string.str_common_get_data), null,
        DialogFlag.FORBID_CANCEL_FLAG);
    unauthTitle = (TextView) v.findViewById(R.id.disk_list_title);
    adapter = new AccountAdapter(this);
    ListView listView = (ListView) v.findViewById(R.id.disk_list_view);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AccountClickListener(this));
    v.findViewById(R.id.disk_list_back).setOnClickListener(new RefreshShelfListener(this));
    v.findViewById(R.id.disk_list_edit).setOnClickListener(new ToggleEditListener(this));
    // Setting a click listener makes the root clickable, so taps on empty space are handled here
    // and not passed to views behind it.
    v.setOnClickListener(new NoOpClickListener(this));
    updateUnauthTitle();
    return v;
  }

  IydBaseActivity getContext()
  {
    return getHostActivity();
  }

  com.baidu.b.g getBaiduClient()
  {
    baiduClient.setAccessToken(accessToken);
    return baiduClient;
  }

  /**
   * Index 0 checks the token and 1 the stored flag; any other index needs both a Kuaipan session
   * and the flag. For example, a session with the flag false gives false.
   */
  boolean isAuthorized(int diskIndex)
  {
    if (diskIndex == 0)
      return accessToken != null;
    if (diskIndex == 1)
      return ReadingJoyApp.sysService.getBoolean(SINA_LINKED_KEY, false);
    return KuaipanAuthHelper.getSession(getHostActivity()) != null
        && ReadingJoyApp.sysService.getBoolean(KUAIPAN_LINKED_KEY, false);
  }

  /**
   * Indices outside 0..2 throw ArrayIndexOutOfBoundsException; the order must match isAuthorized
   * and the adapter's three rows.
   */
  String getDiskName(int diskIndex)
  {
    int[] names = {R.string.str_disk_baidu, R.string.str_disk_sina, R.string.str_disk_jinshan};
    return getHostActivity().getResources().getString(names[diskIndex]);
  }

  void updateUnauthTitle()
  {
    if (unauthTitle != null)
      unauthTitle.setText(getHostActivity().getResources().getString(R.string.str_disk_title));
  }

  /** A tap on a row: unauthorise in edit mode, else open the disk or start its authorisation. */
  void onAccountClick(final int diskIndex, View anchor)
  {
    // In edit mode, rows that are not authorised are ignored, and the popup's refreshData override
    // unauthorises this row.
    if (selectMode)
    {
      if (!isAuthorized(diskIndex))
        return;
      UnauthorizedPopup popup = new UnauthorizedPopup(getHostActivity()) {
        @Override
        public void refreshData()
        {
          unauthorize(diskIndex);
        }
      };
      popup.showMessage(getDiskName(diskIndex));
      popup.show(anchor, 0);
      return;
    }
    if (diskIndex == 0)
    {
      // With a token the root listing starts at once; otherwise OAuth starts and BaiduAuthListener
      // receives its result.
      if (accessToken != null)
        loadBaiduFiles();
      else
        new com.baidu.a.a().startOAuth(getHostActivity(), "YOUR_API_KEY",
            new String[] {"basic", "netdisk"}, new BaiduAuthListener(this));
    }
    else if (diskIndex == 1)
    {
      // A client that reports itself linked while the flag is unset has the flag stored first, so
      // the check below passes. With neither, only an error toast is shown.
      if (!isAuthorized(1) && com.e.a.a_2.a(getHostActivity(), null, com.e.b.c.q.APP_FOLDER).isLinked())
        ReadingJoyApp.sysService.putBoolean(SINA_LINKED_KEY, true);
      if (isAuthorized(1))
        new SinaAuthCallback(this).onAuthorized();
      else
        showToast(R.string.str_disk_oauth_error);
    }
    else
    {
      // The client is built from the current session even before authorisation, when that session
      // may be null.
      KuaipanAuthCallback callback =
          new KuaipanAuthCallback(this, new KuaipanClient(KuaipanAuthHelper.getSession(getHostActivity())));
      if (isAuthorized(2))
        callback.onAuthorized();
      else
        KuaipanAuthHelper.authorize(getHostActivity(), callback);
    }
  }

  void unauthorize(int diskIndex)
  {
    // Baidu loses both the in-memory and the stored token. The other disks lose only their flag; a
    // Kuaipan session is left, but isAuthorized still returns false without the flag.
    if (diskIndex == 0)
    {
      accessToken = null;
      ReadingJoyApp.sysService.putString(BAIDU_TOKEN_KEY, null);
    }
    else
      ReadingJoyApp.sysService.putBoolean(diskIndex == 1 ? SINA_LINKED_KEY : KUAIPAN_LINKED_KEY, false);
    sendStatistics("delete", getDiskName(diskIndex));
    adapter.notifyDataSetChanged();
  }

  /** Lists the Baidu app folder on a worker thread. */
  void loadBaiduFiles()
  {
    // The dialog is shown before the worker starts.
    progressDialog.startLoadingAnimation(progressDialog);
    progressDialog.show();
    new Thread(new BaiduRootListRunnable(this)).start();
  }

  void openFileList(Bundle bundle)
  {
    getHostActivity().showIydFragment(DiskFileListFragment.class, "disk_file_list_fragment", true, bundle);
  }

  /** Shows a toast from any thread. */
  void showToast(final int resId)
  {
    // Posting runs the dialog and toast work on the handler's thread, whatever thread calls this.
    handler.post(new Runnable() {
      @Override
      public void run()
      {
        if (progressDialog != null)
          progressDialog.dismiss();
        ToastUtil.createFromResource(resId, Toast.LENGTH_SHORT).show();
      }
    });
  }

  /** Tells the shelf once that its books changed, then closes this page (the back button). */
  void refreshShelf()
  {
    ShelfUtil.notifyShelfChanged(getHostActivity(), true);
    closePage();
  }

  void sendStatistics(String action, String diskName)
  {
    // The request gets a null second argument and its result is not read here.
    String url = "http://s.reader.example/mobile/reader/statistics/bookshelf/netdrive/" + action
        + "?netDriveName=" + diskName + "&" + ApiHelper.buildQueryString(getHostActivity(), "");
    new ApiRequest(getHostActivity(), null).get(url, -1);
  }

  /** Listing replies of DiskListLoader: 789 shows the dialog; what is the disk index. */
  static class ListHandler extends Handler
  {
    private final DiskListFragment owner;

    ListHandler(DiskListFragment owner)
    {
      this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
      // 789 is the start signal. Any other what is the disk index of a finished listing, and arg2
      // 200 means success; for example, a Sina failure (what 1, arg2 -1) only shows the error
      // toast.
      if (msg.what == 789)
      {
        owner.progressDialog.startLoadingAnimation(owner.progressDialog);
        owner.progressDialog.show();
        return;
      }
      owner.progressDialog.dismiss();
      if (msg.arg2 != 200)
      {
        ToastUtil.createFromResource(R.string.str_disk_obtain_book_error, Toast.LENGTH_SHORT).show();
        return;
      }
      Bundle bundle = new Bundle();
      // Renames the loader's keys fileinfoList and filepath to the keys DiskFileListFragment is
      // given.
      bundle.putSerializable("diskFileList", msg.getData().getSerializable("fileinfoList"));
      bundle.putString("currentPath", msg.getData().getString("filepath"));
      bundle.putInt("diskIndex", msg.what);
      owner.openFileList(bundle);
    }
  }

  static class AccountClickListener implements AdapterView.OnItemClickListener
  {
    private final DiskListFragment owner;

    AccountClickListener(DiskListFragment owner)
    {
      this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      // Row position is the disk index, because the rows are in diskIndex order.
      owner.onAccountClick(position, view);
    }
  }

  /** One row per disk: its name and whether it is authorised. */
  static class AccountAdapter extends BaseAdapter
  {
    private final DiskListFragment owner;
    private boolean selectMode;

    AccountAdapter(DiskListFragment owner)
    {
      this.owner = owner;
    }

    void setSelectMode(boolean selectMode)
    {
      this.selectMode = selectMode;
    }

    @Override
    public int getCount()
    {
      // Fixed at three, matching the names array in getDiskName.
      return 3;
    }

    @Override
    public Object getItem(int position)
    {
      return owner.getDiskName(position);
    }

    @Override
    public long getItemId(int position)
    {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      if (convertView == null)
        convertView = LayoutInflater.from(owner.getHostActivity()).inflate(R.layout.disk_list_item, parent, false);
      ((TextView) convertView.findViewById(R.id.disk_item_name)).setText(owner.getDiskName(position));
      boolean authorized = owner.isAuthorized(position);
      TextView state = (TextView) convertView.findViewById(R.id.disk_item_state);
      // Edit mode on an authorised row shows the unauthorise action; otherwise the row shows its
      // state. For example, edit mode on an unauthorised row still reads unauthorised.
      state.setText(owner.getHostActivity().getResources().getString(selectMode && authorized
          ? R.string.str_disk_unauthorize : authorized ? R.string.str_disk_authorized : R.string.str_disk_unauthorized));
      return convertView;
    }
  }
}
