/*
 * Builds the shelf settings popup, a list of four action rows whose labels and icons reflect the
 * current cloud mode, start tab and login state. init reads the cloud settings and start tab,
 * buildItems creates the rows, and SettingItemAdapter shows them. Taps go to
 * SettingItemClickListener, which uses syncSettings, startMode, adapter and popupWindow from this
 * class. sync checks the network and any running sync before starting a cloud sync and a
 * background note upload.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudAccountTitle;
import cn.velvinor.cloud.CloudManager;
import cn.velvinor.cloud.CloudMode;
import cn.velvinor.cloud.StartTab;
import cn.velvinor.login.LoginPrefs;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.user.UserManager;
import cn.velvinor.webreader.ui.NoteSyncManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ShelfSettingPopup {
   PopupWindow popupWindow;
   private ListView settingListView;
   SettingItemAdapter adapter;
   Context mContext;
   private ArrayList<SettingItem> items = new ArrayList();
   /**
    * Cloud settings object shared with the click listener, which reads and writes the mode and
    * start tab through it.
    */
   cn.velvinor.cloud.CloudAccountTitle syncSettings = null;
   /**
    * Current start tab; the click listener flips it between SHELF and WEB and saves it back.
    */
   StartTab startMode;

   public ShelfSettingPopup(Context context, BookShelfView bookShelfView) {
      this.mContext = context;
      this.init();
   }

   // On old platforms, only forward scroll events while the popup still has an anchor view
   private void installScrollFix(PopupWindow popupWindow) {
      // Performs the same reflective swap as ShelfJumpPopup, but wraps the old listener in a
      // SettingScrollListener; failures are printed and ignored.
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
         try {
            Field anchorField = PopupWindow.class.getDeclaredField("mAnchor");
            anchorField.setAccessible(true);
            Field onScrollChangedListenerField = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
            onScrollChangedListenerField.setAccessible(true);
            ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener)onScrollChangedListenerField.get(popupWindow);
            SettingScrollListener settingScrollListener = new SettingScrollListener(this, anchorField, popupWindow, originalListener);
            onScrollChangedListenerField.set(popupWindow, settingScrollListener);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Uses the same state priority as ShelfJumpPopup's helper: pressed, disabled, focused,
    * window-focused, then the empty catch-all set.
    */
   final ColorStateList createColorStateList(int normal, int pressed, int focused, int unable, int defaultValue) {
      int[] colors = new int[]{pressed, unable, focused, defaultValue, normal};
      int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_focused}, new int[]{android.R.attr.state_window_focused}, new int[0]};
      return new ColorStateList(states, colors);
   }

   private boolean isSyncing() {
      return CloudManager.getInstance().isSyncing();
   }

   private void init() {
      // The settings and start tab must be read before buildItems, which chooses row labels from
      // startMode.
      this.syncSettings = CloudManager.getInstance().getSettings();
      this.startMode = this.syncSettings.getStartTab();
      this.buildItems();
      // The adapter copies items, so rows added after this point would not appear.
      this.adapter = new SettingItemAdapter(this, this.items);
      View contentView = View.inflate(this.mContext, R.layout.bookshelf_settingpop, null);
      this.settingListView = (ListView)contentView.findViewById(R.id.sortListview);
      this.settingListView.setAdapter(this.adapter);
      this.settingListView.setOnItemClickListener(new SettingItemClickListener(this));
      this.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
      this.installScrollFix(this.popupWindow);
      // An empty background drawable lets the focusable popup dismiss on an outside touch on older
      // PopupWindow versions.
      this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
      this.settingListView.setDividerHeight(0);
   }

   /**
    * Adds rows in a fixed order with action codes 0, 1, 3 and 4, matching the cases in
    * SettingItemClickListener. Each label names the state a tap switches to; for example, in
    * MODERN mode the row offers social.
    */
   private void buildItems() {
      SettingItem refresh = new SettingItem(this);
      refresh.name = this.mContext.getString(R.string.str_shelf_syn_refresh);
      refresh.actionType = 0;
      refresh.drawable = R.drawable.bg_refresh_image;
      this.items.add(refresh);
      CloudAccountTitle setting = CloudManager.getInstance().getSettings();
      SettingItem changeItem = new SettingItem(this);
      if(setting.getMode() == CloudMode.MODERN) {
         changeItem.name = this.mContext.getString(R.string.str_common_shelfsetting_social);
      } else {
         changeItem.name = this.mContext.getString(R.string.str_common_shelfsetting_modern);
      }

      changeItem.drawable = R.drawable.bg_change_image;
      changeItem.actionType = 1;
      this.items.add(changeItem);
      SettingItem startItem = new SettingItem(this);
      // If startMode is neither SHELF nor WEB, the row keeps an empty name and drawable 0.
      if(this.startMode == StartTab.SHELF) {
         startItem.name = this.mContext.getString(R.string.str_common_shelfsetting_start_mode_web);
         startItem.drawable = R.drawable.bg_start_mode_web_image;
      } else if(this.startMode == StartTab.WEB) {
         startItem.name = this.mContext.getString(R.string.str_common_shelfsetting_start_mode_shelf);
         startItem.drawable = R.drawable.bg_start_mode_shelf_image;
      }

      startItem.actionType = 3;
      this.items.add(startItem);
      SettingItem loginItem = new SettingItem(this);
      if(LoginPrefs.isLoggedIn(UserManager.getUSER())) {
         loginItem.name = this.mContext.getString(R.string.str_login_switch_user);
         loginItem.drawable = R.drawable.login_setting_pop_switch_user;
      } else {
         loginItem.name = this.mContext.getString(R.string.str_login_right_away);
         loginItem.drawable = R.drawable.login_setting_pop_icon;
      }

      loginItem.actionType = 4;
      this.items.add(loginItem);
   }

   /**
    * Checks run in order: with no network a no-network toast is shown; if a sync is already
    * running a toast is shown; otherwise syncing starts. The start toast appears only once the
    * per-user isFirstCloudSync flag is false, because the flag defaults to true.
    */
   public void sync() {
      if(!AppConfig.isAvailable()) {
         ToastUtil.createFromResource(R.string.str_neterror_nonet, Toast.LENGTH_SHORT).show();
      } else if(this.isSyncing()) {
         ToastUtil.createFromText("正在同步中", Toast.LENGTH_SHORT).show();
      } else {
         if(!ReadingJoyApp.sysService.getBoolean("isFirstCloudSync" + UserManager.getUSER(), true)) {
            ToastUtil.createFromText("开始同步...", Toast.LENGTH_SHORT).show();
         }

         // Requires ComBinedBookShelfView.instance to be non-null; its shelf data is handed to
         // CloudManager before startSync.
         CloudManager.getInstance().setShelfData(ComBinedBookShelfView.instance.getShelfData());
         CloudManager.getInstance().startSync();
         // The note upload runs on a plain separate thread through SyncTask, so sync returns
         // without waiting for it.
         NoteSyncManager noteSyncManager = new NoteSyncManager(ReadingJoyApp.appInstance);
         (new Thread(new SyncTask(this, noteSyncManager))).start();
      }
   }

   public PopupWindow getPopupWindow() {
      return this.popupWindow;
   }
}
