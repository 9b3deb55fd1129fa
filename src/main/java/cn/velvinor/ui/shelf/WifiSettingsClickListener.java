/*
 * Opens the system Wi-Fi settings screen by starting an activity for the
 * android.settings.WIFI_SETTINGS action from the fragment.
 */
package cn.velvinor.ui.shelf;

import android.content.Intent;
import android.view.View;

class WifiSettingsClickListener implements View.OnClickListener{
    final ShelfJumpFragment fragment;

    WifiSettingsClickListener(ShelfJumpFragment fragment) {
	    this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        fragment.startActivity(intent);
    }
}
