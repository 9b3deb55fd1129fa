/*
 * Receives ApiRequest replies on its Looper's thread; cases 0, 1 and 2 are the controller's list,
 * opt-data and user-info requests. A reply counts as good only when arg1 is 1 and obj is non-null.
 * Good replies are handed to a new worker thread, so parsing stays off this thread.
 */
package cn.velvinor.knowledge;

import android.os.Handler;
import android.os.Message;

class KnowledgeHandler extends Handler {

  final KnowledgeController controller;

  KnowledgeHandler(KnowledgeController controller) {
    super();
    this.controller = controller;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 0:
        if (msg.arg1 == 1 && msg.obj != null) {
          String json = msg.obj.toString();
          new ListLoadThread(this, json).start();
          break;
        } else {
          // A failed list reply shows the empty state rather than the error state, and it still
          // hides the loading indicator. Failed opt-data and user-info replies are dropped.
          controller.handleEmptyList(false);
          controller.finishLoading();
          break;
        }
      case 1:
        if (msg.arg1 == 1 && msg.obj != null) {
          String json = msg.obj.toString();
          new DynDataThread(this, json).start();
        }
        break;
      case 2:
        if (msg.arg1 == 1 && msg.obj != null) {
          String json = msg.obj.toString();
          new UserInfoThread(this, json).start();
        }
        break;
    }
    super.handleMessage(msg);
  }

}
