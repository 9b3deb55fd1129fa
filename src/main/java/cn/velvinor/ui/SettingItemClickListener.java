/*
 * Runs the action for a tapped row of the shelf settings popup, chosen by the row's actionType,
 * and then always dismisses the popup. Code 0 starts a sync. Code 1 toggles cloud mode between
 * SOCIAL and MODERN and reloads the shelf. Code 3 flips the start tab between SHELF and WEB and
 * shows a toast. Code 4 opens the login screen.
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.velvinor.cloud.CloudMode;
import cn.velvinor.cloud.StartTab;
import cn.velvinor.login.LoginActivity;
import cn.velvinor.login.LoginPrefs;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.service.webapi.WebApiUrls;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class SettingItemClickListener implements AdapterView.OnItemClickListener {
   final ShelfSettingPopup owner;

   SettingItemClickListener(ShelfSettingPopup refresher) {
      this.owner = refresher;
   }

   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      SettingItem item = (SettingItem)this.owner.adapter.getItem(position);
      switch(item.actionType) {
      case 0:
         this.owner.sync();
         break;
      case 1:
         // Any mode other than SOCIAL, including MODERN, switches to SOCIAL.
         if(this.owner.syncSettings.getMode() == CloudMode.SOCIAL) {
            this.owner.syncSettings.setMode(CloudMode.MODERN);
         } else {
            this.owner.syncSettings.setMode(CloudMode.SOCIAL);
         }

         // The reload is skipped when no BookShelfView instance exists.
         if(BookShelfView.instance != null) {
            BookShelfView.instance.reloadShelf();
         }
         break;
      case 3:
         // If startMode is neither SHELF nor WEB, msg stays null and the unchanged mode is still
         // saved.
         String msg = null;
         if(this.owner.startMode == StartTab.SHELF) {
            this.owner.startMode = StartTab.WEB;
            msg = this.owner.mContext.getString(R.string.str_common_shelfsetting_web_start_success);
         } else if(this.owner.startMode == StartTab.WEB) {
            this.owner.startMode = StartTab.SHELF;
            msg = this.owner.mContext.getString(R.string.str_common_shelfsetting_shelf_start_success);
         }

         this.owner.syncSettings.setStartTab(this.owner.startMode);
         ToastUtil.createFromText(msg, Toast.LENGTH_SHORT).show();
         break;
      case 4:
         Intent intent = new Intent();
         Bundle bundle = new Bundle();
         bundle.putString("url", WebApiUrls.loginUrl);
         // A logged-in user gets the switch-user action and title; anyone else gets the plain
         // login action and title.
         if(LoginPrefs.isLoggedIn(UserManager.getUSER())) {
            bundle.putString("action", "switch_action");
            bundle.putString("title", this.owner.mContext.getString(R.string.str_login_switch_user));
         } else {
            bundle.putString("action", "login_action");
            bundle.putString("title", this.owner.mContext.getString(R.string.str_login));
         }

         bundle.putString("ref", "shelf");
         intent.putExtras(bundle);
         intent.setClass(this.owner.mContext, LoginActivity.class);
         // NEW_TASK lets startActivity work even when mContext is not an Activity context.
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         this.owner.mContext.startActivity(intent);
      }

      // Runs after every case, including unknown action codes, since the switch has no default.
      this.owner.popupWindow.dismiss();
   }
}
