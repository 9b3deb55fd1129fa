/*
 * Handler where every message, whatever its what value, clears the side bar's current selection.
 */
package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Message;

class SideBarHandler extends Handler {

    final SideBar sideBar;

    SideBarHandler(SideBar sideBar) {
	this.sideBar = sideBar;
    }

    public void handleMessage(Message message) {
	this.sideBar.clearSelection();
    }
}
