/*
 * Reacts to a broadcast by handing every open tab's WebView and URL to the shared WebViewManager's
 * page-resume handling, so all tabs of the owning activity are refreshed together.
 */
package cn.velvinor.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class CustomClientToWeb$ReloadWebviewReceiver extends BroadcastReceiver {
    /**
     * Owning activity whose tab controller supplies the tab list each time a broadcast arrives.
     */
    final CustomClientToWeb owner;

    public CustomClientToWeb$ReloadWebviewReceiver(CustomClientToWeb owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        List<TabWebViewPage> list = owner.tabHost.getTabList();
        for (TabWebViewPage page : list) {
            WebViewManager.getInstance().onPageResume(page.getWebView(), page.getTabUrl());
        }
    }
}
