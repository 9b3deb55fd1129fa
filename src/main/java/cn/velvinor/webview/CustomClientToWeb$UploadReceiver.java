/*
 * Reloads only the tabs whose URL exactly equals the "reload_url" extra of an upload-success
 * broadcast. The owning activity registers this receiver in onCreate and unregisters it in
 * onDestroy.
 */
package cn.velvinor.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

public class CustomClientToWeb$UploadReceiver extends BroadcastReceiver {
    final CustomClientToWeb owner;

    public CustomClientToWeb$UploadReceiver(CustomClientToWeb owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing or empty extra makes the broadcast a no-op.
        String reloadUrl = intent.getStringExtra("reload_url");
        if (!TextUtils.isEmpty(reloadUrl)) {
            List<TabWebViewPage> tabList = owner.tabHost.getTabList();
            if (tabList != null && tabList.size() > 0) {
                for (TabWebViewPage page : tabList) {
                    // Matching uses String.equals, so a URL differing only in query or case is not
                    // reloaded, and duplicate tabs with the same URL are all reloaded.
                    if (reloadUrl.equals(page.getTabUrl())) {
                        page.getWebView().reload();
                    }
                }
            }
        }
    }
}
