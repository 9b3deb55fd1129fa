/*
 * Forwards the member shelf refresh broadcast to DetialShelfView.instance, passing isDataChanged
 * (true when absent); other actions, a null action and a null instance are ignored.
 */
package cn.velvinor.ui.shelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DetialShelfView$MemberRefreshShelfReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
      if ("com.readingjoy.member_refresh_shelf".equalsIgnoreCase(intent.getAction())) {
          boolean isDataChanged = intent.getBooleanExtra("isDataChanged", true);
          if (DetialShelfView.instance != null) {
              DetialShelfView.instance.refreshMember(isDataChanged);
          }
      }
  }
}
