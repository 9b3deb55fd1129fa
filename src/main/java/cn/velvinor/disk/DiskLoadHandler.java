/*
 * Routes loader messages and the loading signal to the fragment on the handler's thread. Codes 0,
 * 1 and 2 carry a listing for handleLoadMessage, and only code 0 also clears loadingFirst. Code
 * 789 shows the loading dialog, and other codes are ignored.
 */
package cn.velvinor.disk;

import android.os.Handler;
import android.os.Message;

class DiskLoadHandler extends Handler{
  final DiskFileListFragment owner;

  DiskLoadHandler(final DiskFileListFragment owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void handleMessage( Message msg )
  {
    switch ( msg.what )
    {
      case 0: // 百度加载
        owner.loadingFirst = false;
        owner.handleLoadMessage(msg);
        break;
      
      case 1: // 新浪加载
        owner.handleLoadMessage(msg);
        break;
      
      case 2: // 金山加载
        owner.handleLoadMessage(msg);
        break;
      case 789: // 开始加载
        // The isShowing check keeps repeated 789 messages from restarting the animation.
        if ( !owner.loadingDialog.isShowing() )
        {
          owner.loadingDialog.startLoadingAnimation(owner.loadingDialog);
          owner.loadingDialog.show();
        }
        break;
      
    }
  }
}
