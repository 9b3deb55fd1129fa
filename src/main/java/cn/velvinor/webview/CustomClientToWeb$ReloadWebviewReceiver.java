package cn.velvinor.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class CustomClientToWeb$ReloadWebviewReceiver extends BroadcastReceiver {
    final CustomClientToWeb owner;

    public CustomClientToWeb$ReloadWebviewReceiver(CustomClientToWeb owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reloads every tab at its own tab URL, unlike the upload receiver, which reloads only the
        // matching tab.
        List<SharePopup> list = owner.tabHost.getTabList();
        for (SharePopup popup : list) {
            WebViewManager.getInstance().onPageResume(popup.getWebView(), popup.getTabUrl());
        }
    }
}
